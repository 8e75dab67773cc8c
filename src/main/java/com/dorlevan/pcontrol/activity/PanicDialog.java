/*
 * Dialog-styled activity for a kid's panic alert that shows the stored alert location on a map and
 * offers call, share, resolve and close actions. onCreate must call init first, because
 * getFromIntent and C2CNotification need the database handler and the logged parent id that init
 * sets. setupViews then reads the alert's stored coordinates and timestamp, shows either the map
 * or a location warning, and wires the buttons. Resolve sends the alert id to the server through
 * UsersTask, and the result arrives in onTaskComplete, which clears the local alert, notifies the
 * kid, broadcasts a dashboard refresh and finishes.
 */
package com.dorlevan.pcontrol.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.BGPCAppWidget;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.enums.C2CType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.LoadingDialog;
import com.dorlevan.pcontrol.ui.Notifications;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import retrofit2.Call;

public class PanicDialog extends FragmentActivity implements AsyncCompleteListener, OnMapReadyCallback, RefreshTokenResume {
    private static final String TAG = "PanicDialog";
    private LoadingDialog loadingDialog;
    private LinearLayout layout, llGps;
    private TextView kidOtherMessage, kidPanicName, kidPanicExit;
    private ScreenDimensions screenDimensions;
    private Button kidCallBtn, btPanicResolve;
    private ImageView ivShare, closeImg;
    private TextView tvTitle, tvServerTimestamp;
    int mAppWidgetId = 0;
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private DBHandler dbHandler;
    private PrefManager prefManager;
    /**
     * Both start at 0.0, and 0 in either one means the location is treated as unknown.
     */
    private Double lat = 0.0, lon = 0.0;
    private String kidName, address, phoneNumber, marker;
    private long alertId;
    private int parentServerId, kidServerId;
    private Util util;
    private String[] arrAlertTypes;
    private int[] arrFeatureId;
    private C2CNotification c2CNotification;
    /**
     * The first entries of features_id and of alert_types_master select the panic alert's feature
     * id and type id, which key the database lookups in setupViews.
     */
    private int featureIdPanic, alertTypeIdPanic;
    private AppWidgetManager appWidgetManager;
    private RemoteViews remoteViews;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_panic_dialog);

        // The order matters: init sets dbHandler and parentServerId, getFromIntent uses both, and
        // findIds must bind the views before setupViews uses them.
        init();
        getFromIntent();
        c2CNotification = new C2CNotification(this, parentServerId);
        findIds();
        setupViews();
        Log.e("---------","PanicDialog");

    }


    private void widgetUpdate(boolean sosOn){
        remoteViews = new RemoteViews(getPackageName(), R.layout.bgpcapp_widget);
        String text = getString(R.string.appwidget_text);
        if(sosOn == true){
            text = "SoS is ON";
        }
        remoteViews.setTextViewText(R.id.appwidget_text, text);
        ComponentName myWidget = new ComponentName(this, BGPCAppWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(myWidget, remoteViews);
    }

    private void init() {
        Log.e("---------","PanicDialog");
        screenDimensions = new ScreenDimensions(this);
        dbHandler = AppController.getDBHandler();
        prefManager = new PrefManager(this);
        arrAlertTypes = getResources().getStringArray(R.array.alert_types_master);
        arrFeatureId = getResources().getIntArray(R.array.features_id);

        //PANIC
        featureIdPanic = arrFeatureId[0];
        // The alert type id is looked up in the database by the name of the first alert type, not
        // read from resources.
        alertTypeIdPanic = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());

        parentServerId = dbHandler.getLoggedParent();
        loadingDialog = new LoadingDialog(this);
        util = new Util(this);
    }

    private void getFromIntent() {
        kidName = getIntent().getStringExtra("kid_name");
        // Missing extras fall back to 0 for the alert id and the kid server id.
        alertId = getIntent().getLongExtra("alert_id", 0);
        kidServerId = getIntent().getIntExtra("kid_server_id", 0);
        // The phone number is looked up by parent and kid, so it depends on init having set
        // parentServerId.
        phoneNumber = dbHandler.kidPhoneNumber(parentServerId, kidServerId);
    }

    private void findIds() {
        layout = (LinearLayout) findViewById(R.id.panic_dialog);
        kidOtherMessage = (TextView) findViewById(R.id.kid_other_message);
        kidPanicName = (TextView) findViewById(R.id.kid_panic_name);
        kidPanicExit = (TextView) findViewById(R.id.kid_panic_exit);
        kidCallBtn = (Button) findViewById(R.id.kid_call_btn);
        btPanicResolve = (Button) findViewById(R.id.bt_panic_resolve);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        llGps = (LinearLayout) findViewById(R.id.ll_gps);
        tvTitle = (TextView) findViewById(R.id.kid_alert_header);
        tvServerTimestamp = (TextView) findViewById(R.id.server_timestamp);
        closeImg = (ImageView) findViewById(R.id.close_img);
    }


    private void setupViews() {
        // Calls updatePanicDialogShown with 0 for this kid each time the dialog is set up.
        dbHandler.updatePanicDialogShown(0, kidServerId);
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {// 10 inch tablet
            layoutparams.width = screenDimensions.getWidth() * 90 / 100;
        } else {
            layoutparams.width = screenDimensions.getWidth() * 90 / 100;
        }
        layout.setLayoutParams(layoutparams);

        llGps.setVisibility(View.GONE);

        String latitudeStr, longitudeStr;
        try {
                // Reads the latest panic alert's coordinates for this kid and parent as strings.
                latitudeStr = dbHandler.getAlertLatitude(kidServerId, parentServerId, featureIdPanic, alertTypeIdPanic);
                longitudeStr = dbHandler.getAlertLongitude(kidServerId, parentServerId, featureIdPanic, alertTypeIdPanic);

            // Null or empty strings leave the coordinate at 0.0; with latitude "32.1" and
            // longitude "", lat becomes 32.1 and lon stays 0, so the map is hidden.
            if (latitudeStr != null && !latitudeStr.isEmpty()) {
                this.lat = Double.parseDouble(latitudeStr);
            }
            if (longitudeStr != null && !longitudeStr.isEmpty()) {
                this.lon = Double.parseDouble(longitudeStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String strDate = null;
        // A null timestamp skips formatting, and the timestamp view then keeps its layout text.
        String serverTimeStr = dbHandler.getServerTimestamp(kidServerId, parentServerId, featureIdPanic, alertTypeIdPanic);
        if (serverTimeStr != null) {
            long serverTimeStamp = Long.parseLong(serverTimeStr);
            // Formats the stored epoch value with the pattern "h:mm:ss a", which gives hours,
            // minutes, seconds and an AM/PM marker.
            strDate = Util.getDate(serverTimeStamp, "h:mm:ss a");
        }

        tvTitle.setText(getString(R.string.panic_alert_title));
        if (strDate != null) {
            tvServerTimestamp.setText(strDate);
        }

        // The fragment is looked up only once, since it is null on the first setup.
        if (mapFragment == null) {
            try {
                mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map_panic);

                // Shows the map and requests it asynchronously only when both coordinates are
                // nonzero; the map then draws in onMapReady. Otherwise the map, location row and
                // share icon are hidden and the location warning is shown.
                if (this.lat != 0 & this.lon != 0) {
                    mapFragment.getView().setVisibility(View.VISIBLE);
                    marker = kidName;
                    address = util.getAddress(lat, lon);
                    kidOtherMessage.setText(address);
                    if (mapFragment != null) {
                        mapFragment.getMapAsync(this);
                    }
                } else {
                    mapFragment.getView().setVisibility(View.GONE);
                    findViewById(R.id.location_txt_linear).setVisibility(View.GONE);
                    ivShare.setVisibility(View.GONE);
                    findViewById(R.id.kid_location_warning_txt).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        kidPanicName.setText(String.format(getResources().getString(R.string.kid_panic_message), kidName));
        if (lat != null && lon != null && lat != 0 && lon != 0) {
            address = util.getAddress(lat, lon);
            kidOtherMessage.setText(address);
        }
        // Built once here and captured by the share listener, so it serves as both the share
        // subject and the start of the message.
        String subject = String.format(getResources().getString(R.string.kid_panic_message), kidName);

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePanic(kidName, subject);
            }
        });

        kidCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A number longer than one character is put into the dialer; otherwise the dialer
                // opens empty. ACTION_DIAL only fills in the number and does not place the call.
                if (phoneNumber != null && phoneNumber.toString().length() > 1) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"));
                    startActivity(intent);
                }

                if (mapFragment != null) {
                    // Removes the map fragment with commitAllowingStateLoss, which still commits
                    // if the activity's state has already been saved, for example after the dialer
                    // has opened.
                    getSupportFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
                }
                mapFragment = null;
                navigateDashboard();
            }
        });

        btPanicResolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "panic resolved");
                Log.i("Notifications","panic resolved");
                // Stops any playing alert sound before the resolve request is sent.
                if (Notifications.soundHandler!=null)
                Notifications.soundHandler.onStop();

                // The loading dialog stays up until onTaskComplete dismisses it.
                loadingDialog.show();
                if (mapFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
                }
                mapFragment = null;
                panicResolve();
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
                }
                mapFragment = null;
                // Closing returns RESULT_OK to the caller and finishes without sending the
                // dashboard refresh broadcast.
                setResult(RESULT_OK);
                finish();
            }
        });

    }


    /**
     * Sends value 1 for this alert id through resolveAlerts. UsersTask reports the result to
     * onTaskComplete, tagged PANIC_RESOLVE, so onTokenResume can send the request again.
     */
    private void panicResolve() {
        ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken())
                .create(ApiInterface.class);
        SingleValue<Integer> objSingleValue = new SingleValue<Integer>()
                .setValue(1);
        Call<ApiResponse<SingleValue<Integer>>> call = apiService.resolveAlerts(alertId, objSingleValue);
        new UsersTask<ApiResponse<SingleValue<Integer>>>(call, this, this).call(ApiCallType.PANIC_RESOLVE, this);
    }

    private void sharePanic(String kidName, String subject) {

        String url = null;
        String txt1;
        if (lat != 0 && lon != 0) {
            url = "http://maps.google.com/?q=" + lat + "," + lon;
        }
        if (url != null) {
            txt1 = " " + subject + " " + String.format(getResources().getString(R.string.on_location), kidName) + ": " + url;
        } else {
            txt1 = " " + subject;
        }
        String txt = txt1;
        // Opens the system share chooser with the subject and text, and any exception from
        // starting it is swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, " " + subject);
            intent.putExtra(Intent.EXTRA_TEXT, txt);
            startActivity(Intent.createChooser(intent, "" + getString(R.string.share_via)));
        } catch (Exception e) {
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng kidLocation = null;
        // This local marker shadows the field, so the bitmap call uses this.marker, which holds
        // the kid name.
        MarkerOptions marker = null;
        if (lat != null && lon != null) {
            kidLocation = new LatLng(lat, lon);
            // The marker is placed at the kid's position, titled with the resolved address, and
            // drawn with a bitmap built from the kid name.
            marker = new MarkerOptions().position(kidLocation).title(address).icon(BitmapDescriptorFactory.fromBitmap(util.createUserBitmap(this.marker)));
            mMap.addMarker(marker);
            // Zooms to level 13, animating over 3000 ms on API 20 and below and over 1500 ms on
            // newer versions.
            if (Build.VERSION.SDK_INT <= 20) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(kidLocation, 13), 3000, null);
            } else {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(kidLocation, 13), 1500, null);
            }
        }
    }

    @Override
    public void onTaskComplete(Object result) {
        loadingDialog.dismiss();
        // A null result returns early, which leaves the dialog open with the loading indicator
        // dismissed so the user can try again or close.
        if (result == null)
            return;
        else if (result instanceof NoContent) {
            //update status
            dbHandler.deleteAlert(kidServerId, parentServerId, 0, alertId);
            Notifications.cancelNotification(this, 393);
            c2CNotification.c2CNotifyToKidAlertResponse(C2CType.AlertResponseP2K.getValue(), kidServerId, alertId);
        }
        navigateDashboard();
    }


    void navigateDashboard() {
        Intent intent = new Intent();
        // Broadcasts the refresh action so the parent dashboard list can reload, then finishes
        // this activity.
        intent.setAction("com.package.REFRESH_PARENT_DASH_LIST");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onTokenResume(ApiCallType api) {
        // Only PANIC_RESOLVE is handled, so other call types are ignored.
        switch (api) {
            case PANIC_RESOLVE:
                panicResolve();
                break;
        }
    }

}
