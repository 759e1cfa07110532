/*
 * Stand-in for Google Maps' GoogleMap (a map renderer and service that can't be had here): it
 * keeps a camera; animateCamera moves it at once, tells the camera listener and shows the new
 * centre on the placeholder view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private OnCameraChangeListener cameraChangeListener;
    private TextView placeholder;

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
        showOn(placeholder);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    void showOn(TextView view) {
        placeholder = view;
        if (view != null) {
            view.setText("Map\n" + cameraPosition.target.latitude + ", " + cameraPosition.target.longitude);
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }
}
