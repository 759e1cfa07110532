/*
 * Stand-in for Google Maps' MapFragment (a map renderer and service that can't be had here): its
 * view is a plain placeholder that shows the camera's centre, and its GoogleMap keeps a camera that
 * animateCamera moves.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public GoogleMap getMap() {
        return map;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView placeholder = new TextView(getActivity());
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(170, 218, 255));
        placeholder.setTextColor(Color.BLACK);
        map.showOn(placeholder);
        return placeholder;
    }
}
