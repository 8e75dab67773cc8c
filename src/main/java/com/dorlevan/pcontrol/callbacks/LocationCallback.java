package com.dorlevan.pcontrol.callbacks;

import com.google.android.gms.location.LocationAvailability;

public interface LocationCallback {
    void onReceivedLocation(Object address, double latitude, double longitude);

    void onPermissionNotSet();

    void onLocationAvailabilityByUs(LocationAvailability locationAvailability);
}
