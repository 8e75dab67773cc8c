// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps Android API): a marker placed
// on a stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "Marker \"" + title + "\" at " + position;
    }
}
