package com.dorlevan.pcontrol.receiver;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.dorlevan.pcontrol.callbacks.LocationCallback;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;
import com.google.android.gms.location.LocationAvailability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the phone's current location through the framework LocationManager and hands it to the
 * context when it implements LocationCallback: onReceivedLocation(address, latitude, longitude),
 * where address is the list of the reverse-geocoded lines (its text is "[...]") or null;
 * onLocationAvailabilityByUs(false) when no provider is on or no fix came in time;
 * onPermissionNotSet() without the location permission. The last position is also stored in the
 * preferences (lat, lng).
 */
public class CurrentLoc implements LocationListener {
    /** A last known fix younger than this is used as it is. */
    private static final long MAX_AGE = 2 * 60 * 1000;
    /** How long a fresh fix is waited for. */
    private static final long WAIT = 20 * 1000;

    private final Context context;
    private final LocationCallback callback;
    private final LocationManager locationManager;
    private final PrefManager prefManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean waiting;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (waiting) {
                stop();
                if (callback != null) callback.onLocationAvailabilityByUs(new LocationAvailability(false));
            }
        }
    };

    public CurrentLoc(Context context) {
        this.context = context;
        this.callback = context instanceof LocationCallback ? (LocationCallback) context : null;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.prefManager = new PrefManager(context);
    }

    public void getLastLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) callback.onPermissionNotSet();
            return;
        }
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager != null && locationManager.isProviderEnabled(provider)) providers.add(provider);
        }
        if (providers.isEmpty()) {
            if (callback != null) callback.onLocationAvailabilityByUs(new LocationAvailability(false));
            return;
        }
        Location best = null;
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
        }
        if (best != null && System.currentTimeMillis() - best.getTime() < MAX_AGE) {
            deliver(best);
            return;
        }
        waiting = true;
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
        handler.postDelayed(timeout, WAIT);
    }

    private void stop() {
        waiting = false;
        handler.removeCallbacks(timeout);
        locationManager.removeUpdates(this);
    }

    /** Stores the position, then looks up its address off the main thread and calls back on it. */
    private void deliver(final Location location) {
        final double lat = location.getLatitude();
        final double lng = location.getLongitude();
        prefManager.setLatitude(context, String.valueOf(lat));
        prefManager.setLongitude(context, String.valueOf(lng));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String line = new Util(context).getAddress(lat, lng);
                final Object address = line.isEmpty() ? null : new ArrayList<>(Collections.singletonList(line));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onReceivedLocation(address, lat, lng);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!waiting) return;
        stop();
        deliver(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
