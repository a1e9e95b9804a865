// Stand-in for the Google Maps SDK: a map fragment that shows the map's markers and camera as text.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private TextView textView;
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(inflater.getContext());
        render();
        return textView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textView = null;
    }

    /**
     * Any thread is accepted here, unlike the Maps SDK, which throws when getMapAsync is called
     * off the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) map = new GoogleMap(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onMapReady(map);
            }
        });
    }

    void render() {
        if (textView != null && map != null) textView.setText(map.describe());
    }
}
