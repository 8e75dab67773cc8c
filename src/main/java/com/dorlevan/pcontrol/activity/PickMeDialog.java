/*
 * Shows a dialog-style screen telling the parent that a kid asked to be picked up, with the kid's
 * location on a map when one was sent. onCreate reads the kid id and coordinates from the
 * launching Intent, looks up the kid's name and phone number in the local database, then binds the
 * views in setupViews. Coordinates of exactly 0 count as "no location": the map, location row and
 * share button are hidden and a warning is shown instead. With a location the map loads
 * asynchronously and onMapReady drops a labelled marker, and both the OK and close buttons remove
 * the map fragment and finish with RESULT_OK.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.ui.LoadingDialog;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

public class PickMeDialog extends FragmentActivity implements OnMapReadyCallback {
    private static final String TAG = PickMeDialog.class.getSimpleName();
    private ScreenDimensions screenDimensions;
    private DBHandler dbHandler;
    private int parentServerId;
    private PrefManager prefManager;
    private LoadingDialog loadingDialog;
    private LinearLayout layout;
    private TextView tvTitle;
    private TextView kidPanicName;
    //kid ID
    private int kidServerId, featureIdPanic;
    private String kidName;
    private Button kidOk;
    private TextView tvServerTimestamp;
    private TextView kidOtherMessage;
    private TextView kidPanicExit;
    private ImageView closeImg;
    private ImageView ivShare;
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    /**
     * Label drawn into the marker bitmap; it is set to the kid's name only when a location exists.
     */
    private String marker;
    /**
     * Stay 0.0 when the Intent carries no coordinates, and every check in this class reads 0 as
     * "no location".
     */
    private Double lat = 0.0, lon = 0.0;
    /**
     * address holds the text from util.getAddress, shown under the name and used as the marker
     * title.
     */
    private String address, phoneNumber;

    private Util util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_pickme_dialog);
        // init must run first: getFromIntent needs dbHandler and parentServerId for the phone
        // lookup, and the name lookup below needs kidServerId from the Intent.
        init();
        getFromIntent();
        kidName = dbHandler.getKidName(kidServerId);
        // findIds has to precede setupViews, which writes into every view it binds.
        findIds();
        setupViews();
        Log.e("---------", "PanicDialog");
    }


    private void init() {
        Log.e("---------", "PanicDialog");
        screenDimensions = new ScreenDimensions(this);
        dbHandler = AppController.getDBHandler();
        prefManager = new PrefManager(this);
        parentServerId = dbHandler.getLoggedParent();
        loadingDialog = new LoadingDialog(this);
        util = new Util(this);
    }

    private void getFromIntent() {
        //kid server ID
        kidServerId = getIntent().getIntExtra("kid_server_id", 0);
        // The phone number is looked up by parent and kid id; a missing kid_server_id extra gives
        // 0.
        phoneNumber = dbHandler.kidPhoneNumber(parentServerId, kidServerId);
        // Missing extras give 0, which setupViews and sharePickMe treat as no location.
        lat = getIntent().getDoubleExtra("extra_lat", 0);
        lon = getIntent().getDoubleExtra("extra_long", 0);
        Log.i(TAG, "lat: " + lat + ", long: " + lon);
    }


    private void findIds() {
        // panic alert dialog
        layout = findViewById(R.id.panic_dialog);

        kidOtherMessage = findViewById(R.id.kid_other_message);

        kidPanicName = findViewById(R.id.kid_panic_name);

        kidPanicExit = findViewById(R.id.kid_panic_exit);

        kidOk = findViewById(R.id.kid_ok);

        ivShare = findViewById(R.id.iv_share);

        //Header Text
        tvTitle = findViewById(R.id.kid_alert_header);
        tvServerTimestamp = findViewById(R.id.server_timestamp);

        closeImg = findViewById(R.id.close_img);
    }


    private void setupViews() {
        // The dialog root is sized to 90% of the screen width whichever branch runs, e.g. a
        // 1080-pixel-wide screen gives 972.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            layoutParams.width = screenDimensions.getWidth() * 90 / 100;
        } else
            layoutParams.width = screenDimensions.getWidth() * 90 / 100;

        layout.setLayoutParams(layoutParams);


        tvTitle.setText(getString(R.string.pick_me));

        // mapFragment is null on the first call, so the fragment lookup happens here; the buttons
        // set it back to null when closing.
        if (mapFragment == null) {
            try {
                mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_panic));
                // Both coordinates must be non-zero, so a point such as lat 0 with lon 34 is shown
                // as having no location.
                final boolean validLatLong = lat != 0 & lon != 0;
                if (validLatLong) {
                    mapFragment.getView().setVisibility(View.VISIBLE);
                    marker = kidName;
                    address = util.getAddress(lat, lon);
                    kidOtherMessage.setText(address);
                    if (mapFragment != null) {
                        // onMapReady runs later, once the map is ready, and reads lat, lon,
                        // address and marker set above.
                        mapFragment.getMapAsync(this);

                    }
                } else {
                    // No location: hide the map, the location text row and the share button, and
                    // show the warning text instead.
                    mapFragment.getView().setVisibility(View.GONE);
                    findViewById(R.id.location_txt_linear).setVisibility(View.GONE);
                    ivShare.setVisibility(View.GONE);
                    findViewById(R.id.kid_location_warning_txt).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        kidPanicName.setText(kidName + " " + getString(R.string.pick_me_notify));
        // Repeats the location check to pick the name message: with coordinates the address is
        // loaded again, without them the message uses the pick_me_notify_wx_address string.
        if (lat != null && lon != null && lat != 0 && lon != 0) {
            address = util.getAddress(lat, lon);
            kidOtherMessage.setText(address);
        } else {
            kidPanicName.setText(kidName + " " + getString(R.string.pick_me_notify_wx_address));
        }
        // kid_pickme_share is a format string with the kid's name substituted; the result is the
        // share subject.
        final String subject = String.format(getResources().getString(R.string.kid_pickme_share), kidName);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePickMe(kidName, subject);
            }
        });
        kidOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing with commitAllowingStateLoss lets the map fragment be dropped even
                // after the activity state was saved, where commit would throw.
                if (mapFragment != null)
                    getSupportFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
                mapFragment = null;
                // Both buttons return RESULT_OK, so the caller gets the same result from OK and
                // close.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapFragment != null)
                    getSupportFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
                mapFragment = null;
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void sharePickMe(String kidName, String subject) {
        String loationUrl = null;
        // A link is only built when both coordinates are non-zero; otherwise the shared text is
        // just the subject with a leading space.
        if (lat != 0 && lon != 0) {
            loationUrl = "http://maps.google.com/?q=" + lat + "," + lon;
        }
        // With a location the text is the subject, then the on_location string formatted with the
        // name, then a colon and a maps query link made of lat and lon joined by a comma.
        String shareText;
        if (loationUrl != null)
            shareText = " " + subject + " " + String.format(getResources().getString(R.string.on_location), kidName) + ": " + loationUrl;
        else
            shareText = " " + subject;

        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, " " + subject);
            i.putExtra(Intent.EXTRA_TEXT, shareText);
            // The chooser lists apps that accept text/plain; any exception from starting it is
            // ignored.
            startActivity(Intent.createChooser(i, getString(R.string.share_via)));
        } catch (Exception e) {
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Only reached through getMapAsync, which runs only when both coordinates were non-zero.
        if (lat != null && lon != null) {
            LatLng latLng = new LatLng(lat, lon);
            mMap.addMarker(new MarkerOptions().position(latLng).title(address).
                    icon(BitmapDescriptorFactory.
                            fromBitmap(util.createUserBitmap(marker))));
            // Zoom level 13 is used in both cases; only the animation length differs, 3000 ms up
            // to SDK 20 and 1500 ms after.
            if (Build.VERSION.SDK_INT <= 20) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13), 3000, null);
            } else
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13), 1500, null);
        }
    }
}
