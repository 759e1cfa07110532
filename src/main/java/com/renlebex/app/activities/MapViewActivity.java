/*
 * Lets the user pick a map position and hands it back through the static lat and lon fields of
 * UpdateLocationActivity. onCreate sets a custom action bar with a back arrow and a capture label,
 * loads the map and animates the camera to the stored coordinates. onMapReady then keeps those
 * fields equal to the camera target while the map moves, and the capture tap writes them once
 * more, sets isMapLocation and finishes.
 */
package com.renlebex.app.activities;

import android.app.ActionBar;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.renlebex.app.R;

public class MapViewActivity extends BaseActionBarActivity implements OnMapReadyCallback {

    private GoogleMap googleMap;
    private ImageView backArrow;
    private LinearLayout backArrowImage;
    private TextView myText;
    private TextView homeText;
    private View customActionBarView;

    private LayoutInflater inflater;
    /**
     * Static, so it keeps its value across instances for the process; only the capture tap sets it
     * in this class.
     */
    public static boolean isMapLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.action_layout);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        customActionBarView = inflater.inflate(R.layout.action_layout, null);
        // These views come from the action bar's own custom view, not from customActionBarView
        // inflated just above.
        backArrow = (ImageView) getActionBar().getCustomView().findViewById(R.id.backArrow);
        backArrowImage = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.leftLinear);
        backArrow.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);
        myText = (TextView) findViewById(R.id.mytext);
        myText.setText(R.string.maplocation);
        myText.setTextSize(20);
        homeText = (TextView) findViewById(R.id.homeText);
        homeText.setVisibility(View.VISIBLE);
        homeText.setText(R.string.capturelocation);
        homeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the camera target at the moment of the tap, then finish() returns to the
                // caller. Without a map nothing is captured, as with the back arrow.
                if (googleMap != null) {
                    isMapLocation=true;
                UpdateLocationActivity.lat= googleMap.getCameraPosition().target.latitude;
                UpdateLocationActivity.lon=googleMap.getCameraPosition().target.longitude;
                }
                finish();
            }
        });
        // Because the camera listener already writes lat and lon while the map moves, leaving here
        // keeps the last moved position in them, with isMapLocation unchanged.
        backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Any exception from loading the map is printed and onCreate carries on with googleMap
        // still null, so the camera move below is skipped.
        try {
            // Loading map
            initilizeMap();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens centred on the stored coordinates at zoom level 10, when a map was created.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(UpdateLocationActivity.lat,UpdateLocationActivity.lon), 10);
        if (googleMap != null)
            googleMap.animateCamera(cameraUpdate);


    }

    /**
     * function to load map. If map is not created it will create it for you
     * */
    private void initilizeMap() {
        // Called from onCreate and again from onResume; once googleMap is set the guard makes
        // later calls do nothing. If getMap returns null, the toast appears on each call, twice on
        // first launch.
        if (googleMap == null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            googleMap = mapFragment.getMap();
            // Also asks for the map asynchronously, so onMapReady installs the camera listener
            // even when getMap returned null.
            mapFragment.getMapAsync(this);
            // check if map is created successfully or not
            if (googleMap== null) {
                Toast.makeText(getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The my-location layer requires a granted location permission.
                googleMap.setMyLocationEnabled(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initilizeMap();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // keep the stored location in sync with the camera target
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener(){
            public void onCameraChange(CameraPosition cameraPosition){
                UpdateLocationActivity.lat=cameraPosition.target.latitude;
                UpdateLocationActivity.lon= cameraPosition.target.longitude;
            }});
    }
}
