// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps Android API), not on
// Maven Central: a support Fragment whose view is a plain TextView that shows what its GoogleMap
// holds (camera and markers). getMapAsync answers on the main looper, once the view exists.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this::render);
    private TextView mapView;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new TextView(inflater.getContext());
        mapView.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        mapView.setTextColor(Color.DKGRAY);
        int pad = (int) (8 * inflater.getContext().getResources().getDisplayMetrics().density);
        mapView.setPadding(pad, pad, pad, pad);
        render(map);
        return mapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView = null;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    private void render(GoogleMap changed) {
        if (mapView != null) mapView.setText(changed.toString());
    }
}
