/*
 * Wraps a Google map fragment that shows one marker. The marker's position, zoom, title and
 * description travel in the fragment's arguments from newInstance, so they survive the fragment
 * being recreated. onActivityCreated asks for the map, and onMapReady then adds the marker,
 * registers the click listener and moves the camera. A camera position set before the map is ready
 * waits in pendingCameraPosition and wins over the default point and zoom.
 */
package com.dravodex.adianteapps.lib.core.view.map;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map that shows one point as a marker with a title and a description, and tells its listener
 * when the marker is clicked.
 */
public class SinglePointMapFragment extends SupportMapFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    public interface SinglePointMapFragmentListener {
        void onMapMarkerClicked();
    }

    /**
     * Null until onMapReady. getCameraPosition and setCameraPosition check it to choose between
     * the live map and the pending position.
     */
    private GoogleMap map;
    // A position set before the map is ready is applied once it is.
    private CameraPosition pendingCameraPosition;
    private SinglePointMapFragmentListener singlePointMapFragmentListener;

    /**
     * Example: newInstance(48.85, 2.35, 15f, "Title", "Text") opens centred on that point at zoom
     * 15, unless setCameraPosition was called before the map was ready.
     */
    public static SinglePointMapFragment newInstance(double latitude, double longitude, float zoom, String title, String description) {
        Bundle arguments = new Bundle();
        arguments.putDouble("lat", latitude);
        arguments.putDouble("lng", longitude);
        arguments.putFloat("zoom", zoom);
        arguments.putString("title", title);
        arguments.putString("description", description);
        SinglePointMapFragment fragment = new SinglePointMapFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setSinglePointMapFragmentListener(SinglePointMapFragmentListener listener) {
        singlePointMapFragmentListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        Bundle arguments = getArguments();
        LatLng point = new LatLng(arguments.getDouble("lat"), arguments.getDouble("lng"));
        map.addMarker(new MarkerOptions().position(point).title(arguments.getString("title")).snippet(arguments.getString("description")));
        map.setOnMarkerClickListener(this);
        // A stored position, such as one the host restored, takes priority over the default point
        // and zoom. It is cleared afterwards because the map now holds the camera.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(pendingCameraPosition != null
                ? pendingCameraPosition : CameraPosition.fromLatLngZoom(point, arguments.getFloat("zoom"))));
        pendingCameraPosition = null;
    }

    public CameraPosition getCameraPosition() {
        // Before the map is ready this returns whatever setCameraPosition stored, or null if
        // nothing was stored.
        return map == null ? pendingCameraPosition : map.getCameraPosition();
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        if (map == null) {
            pendingCameraPosition = cameraPosition;
        } else {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (singlePointMapFragmentListener != null) {
            singlePointMapFragmentListener.onMapMarkerClicked();
        }
        // Returning false keeps the map's default marker behaviour, which shows the info window
        // and centres on the marker, after the listener has been told.
        return false;
    }
}
