// Stand-in for com.google.android.gms.location.LocationAvailability (Google Play services
// location): whether a location fix can be had now. The app's own CurrentLoc makes it from the
// framework LocationManager's state.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    public LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }

    @Override
    public String toString() {
        return "LocationAvailability[isLocationAvailable: " + available + "]";
    }
}
