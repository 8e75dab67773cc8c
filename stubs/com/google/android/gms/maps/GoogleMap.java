// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API), not on Maven
// Central. It draws no tiles: it records the markers and the camera it is given (getMarkers(),
// getCameraPosition()) and shows them as text in its SupportMapFragment's view. A camera
// animation ends at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    interface OnChange {
        void onChange(GoogleMap map);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private final OnChange onChange;

    GoogleMap(OnChange onChange) {
        this.onChange = onChange;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        onChange.onChange(this);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        onChange.onChange(this);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void clear() {
        markers.clear();
        onChange.onChange(this);
    }

    /** Stand-in only: the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("Map: camera at ")
                .append(cameraPosition.target.latitude).append(", ").append(cameraPosition.target.longitude)
                .append(" zoom ").append(cameraPosition.zoom);
        for (Marker marker : markers) {
            text.append("\nMarker \"").append(marker.getTitle()).append("\" at ")
                    .append(marker.getPosition().latitude).append(", ").append(marker.getPosition().longitude);
        }
        return text.toString();
    }
}
