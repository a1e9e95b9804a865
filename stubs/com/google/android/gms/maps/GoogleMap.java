// Stand-in for the Google Maps SDK: keeps markers and the camera target and shows them as text in
// its SupportMapFragment.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final SupportMapFragment fragment;
    private final List<String> markerLines = new ArrayList<>();
    private LatLng cameraTarget;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Unlike the Maps SDK, which draws the marker on the map, this stub only appends a text line
     * and returns a Marker linked to nothing.
     */
    public Marker addMarker(MarkerOptions options) {
        String title = options.getTitle();
        LatLng position = options.getPosition();
        markerLines.add((title != null ? title : "Marker") + " " + format(position));
        fragment.render();
        return new Marker();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        fragment.render();
    }

    String describe() {
        StringBuilder text = new StringBuilder();
        for (String line : markerLines) {
            text.append(line).append('\n');
        }
        if (cameraTarget != null) text.append("Camera ").append(format(cameraTarget)).append('\n');
        return text.toString().trim();
    }

    private static String format(LatLng latLng) {
        return latLng == null ? "(no position)" : "(" + latLng.latitude + ", " + latLng.longitude + ")";
    }
}
