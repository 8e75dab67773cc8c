/*
 * Shows one kid's panic alert in a dialog-sized screen, with a map of where it was raised.
 * onCreate reads the kid id from the intent and the logged-in parent from the database, and takes
 * the first entries of two resource arrays as the panic feature and alert type. It uses those four
 * keys to load the stored alert coordinates, parses them into lat and lon, fills the name and
 * address texts, and requests the map. onMapReady runs later and uses the same lat and lon to
 * place a marker and move the camera, so parsing must finish before the map is requested.
 */
package com.dorlevan.pcontrol.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

public class PanicDialogActivity extends AppCompatActivity implements OnMapReadyCallback {


    /**
     * Server ids plus the panic feature and alert-type ids; together they are the lookup keys for
     * the alert's stored coordinates.
     */
    private int kidServerId, parentServerId, alertTypeIdPanic, featureIdPanic;
    private int[] arrFeatureId;

    private String[] arrAlertTypes;
    private DBHandler dbHandler;
    /**
     * Boxed so that null means no usable coordinate: it stays null when the stored text is null,
     * empty or not a number.
     */
    private Double lat, lon;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private Util util;

    private ScreenDimensions screenDimensions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_dialog);

        screenDimensions = new ScreenDimensions(this);
        dbHandler = AppController.getDBHandler();

        // Defaults to 0 when the intent carries no kid id.
        kidServerId = getIntent().getIntExtra("extra_kid_id", 0);
        parentServerId = dbHandler.getLoggedParent();

        arrFeatureId = getResources().getIntArray(R.array.features_id);
        // The panic feature id is taken from the first element of features_id, so the order of
        // that array matters.
        featureIdPanic = arrFeatureId[0];

        arrAlertTypes = getResources().getStringArray(R.array.alert_types_master);
        // The first name in alert_types_master is mapped to its database id.
        alertTypeIdPanic = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());

        util = new Util(this);

        try {
            LinearLayout llPanic = (LinearLayout) findViewById(R.id.panic_dialog);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llPanic.getLayoutParams();

            // The panel is 90% of the screen width, e.g. 720 px gives 648.
            if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
                params.width = screenDimensions.getWidth() * 90 / 100;
            } else {
                params.width = screenDimensions.getWidth() * 90 / 100;
            }
            // Every margin is 3% of the screen height, with integer division, e.g. 1280 gives 38
            // px.
            params.setMargins(screenDimensions.getHeight() * 3 / 100, screenDimensions.getHeight() * 3 / 100,
                    screenDimensions.getHeight() * 3 / 100, screenDimensions.getHeight() * 3 / 100);
            llPanic.setLayoutParams(params);

            TextView tvPanicTime = (TextView) findViewById(R.id.kid_other_message);
            TextView tvPanicActivationString = (TextView) findViewById(R.id.kid_panic_name);
            TextView tvPanicActivatedScreen = (TextView) findViewById(R.id.kid_panic_exit);
            Button btKidCall = (Button) findViewById(R.id.kid_call_btn);
            Button btPanicResolve = (Button) findViewById(R.id.bt_panic_resolve);
            ImageView ivShareImg = (ImageView) findViewById(R.id.iv_share);
            LinearLayout llPanicNoGps = (LinearLayout) findViewById(R.id.ll_gps);

            // The panel for a missing GPS fix is hidden.
            llPanicNoGps.setVisibility(View.GONE);

            String alertLatitude = dbHandler.getAlertLatitude(kidServerId, parentServerId, featureIdPanic, alertTypeIdPanic);
            String alertLongitude = dbHandler.getAlertLongitude(kidServerId, parentServerId, featureIdPanic, alertTypeIdPanic);


            if (alertLatitude != null && !alertLatitude.isEmpty()) {
                try {
                    // On unparsable text lat stays null, which makes both the address lookup and
                    // the map marker skip.
                    lat = Double.parseDouble(alertLatitude);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (alertLongitude != null && !alertLongitude.isEmpty()) {
                try {
                    lon = Double.parseDouble(alertLongitude);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // The fragment is looked up once, and getMapAsync calls onMapReady on this activity
            // when the map is ready.
            if (mapFragment == null) {
                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_panic);
                // Check if we were successful in obtaining the map.
                if (mapFragment != null) {
                    mapFragment.getMapAsync(this);   // to ask for the mapView to be initialised
                }
            }


            // Inserts the kid's name from the database into the panic message format.
            tvPanicActivationString.setText(String.format(getResources().getString(R.string.kid_panic_message), dbHandler.getKidName(kidServerId)));

            // A 0 value is treated as "no location" for the address text, as it is for the map
            // marker in onMapReady.
            if(lat !=null && lon !=null && lat!=0 && lon!=0){
               tvPanicTime.setText(util.getAddress(lat,lon));
            }


            String kidPanicMsg = getResources().getString(R.string.kid_panic_message);

        } catch (Exception e) {
            // Any failure in layout or lookup is only printed, so the screen still shows whatever
            // was set before it.
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Same rule as the address text: a missing or zero coordinate means no marker and no
        // camera move.
        if (lat != null && lon != null && lat != 0 && lon != 0) {
            LatLng markerLoc = new LatLng(lat, lon);
            String confirmTitle = " " + getString(R.string.kid_location);
            mMap.addMarker(new MarkerOptions().position(markerLoc).title(confirmTitle));
            // Both branches zoom to level 14; KITKAT_WATCH and older animate over 3000 ms, newer
            // versions over 1500 ms.
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) { // check for Android version
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markerLoc, (float) 14), 3000, null);
            } else {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markerLoc, (float) 14), 1500, null);
            }
        }
    }
}
