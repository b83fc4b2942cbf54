/*
 * Shows one geographic point on a map fragment and, when its marker is tapped, opens a route from
 * the user's last known location to that point in an external app. Callers launch it through the
 * static start, which packs coordinates, title and description into the launch extras.
 * onPreCreateActivity reads them back, requests location permission, starts the location helper
 * and checks Maps v2 availability, and then onCreateActivity builds the UI from those fields. The
 * camera position is saved and restored across recreation, but only when the map fragment exists.
 */
package com.dravodex.adianteapps.lib.core.activity;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.helper.ActivityLauncherHelper;
import com.dravodex.adianteapps.lib.core.helper.GooglePlayServicesHelper;
import com.dravodex.adianteapps.lib.core.helper.LocationHelper;
import com.dravodex.adianteapps.lib.core.helper.PermissionHelper;
import com.dravodex.adianteapps.lib.core.view.map.SinglePointMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class FullMapActivity extends AppModuleBaseActivity implements SinglePointMapFragment.SinglePointMapFragmentListener {

    private SinglePointMapFragment singlePointMapFragment;
    private LatLng latLng;
    private String locationTitle;
    private String locationDescription;
    private boolean mapsV2Available;

    /**
     * Reuses the caller's bundle when it has content, so extras already in it travel along; a null
     * bundle or the shared, unmodifiable Bundle.EMPTY instance is replaced with a fresh one before
     * writing.
     */
    public static void start(Activity parentActivity, int appCode, int appModuleId, double latitude, double longitude, String locationTitle, String locationDescription, Bundle bundle) {
        if (bundle == null || Bundle.EMPTY.equals(bundle)) {
            bundle = new Bundle();
        }
        bundle.putDouble("lat", latitude);
        bundle.putDouble("lng", longitude);
        bundle.putString("location_title", locationTitle);
        bundle.putString("location_description", locationDescription);
        start(parentActivity, FullMapActivity.class, appCode, appModuleId, bundle);
    }

    @Override
    protected void onPreCreateActivity(Bundle savedInstanceState) {
        super.onPreCreateActivity(savedInstanceState);
        PermissionHelper.requestLocationPermission(this);
        // Creating the singleton here starts the Google API client connecting early, giving
        // getLastLocation in onMapMarkerClicked a chance to find it connected.
        LocationHelper.getInstance(); // init it
        loadInputParams();
        // buildUi reads this flag, so it must be set before onCreateActivity builds the UI.
        mapsV2Available = GooglePlayServicesHelper.isMapsV2Available();
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        buildUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The fragment stays null when Maps v2 was unavailable and buildUi returned early; in that
        // case no camera position is saved.
        if (singlePointMapFragment != null) {
            CameraPosition cameraPosition = singlePointMapFragment.getCameraPosition();
            if (cameraPosition != null) {
                outState.putParcelable("camera_position", cameraPosition);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Nothing to restore into without saved state or without a map fragment.
        if (savedInstanceState == null || singlePointMapFragment == null) {
            return;
        }

        if (savedInstanceState.containsKey("camera_position")) {
            CameraPosition cameraPosition = savedInstanceState.getParcelable("camera_position");
            singlePointMapFragment.setCameraPosition(cameraPosition);
        }
    }

    private void loadInputParams() {
        Bundle bundle = getIntent().getExtras();
        // Throws if any of the four keys is absent, so the activity cannot run without the extras
        // that start writes; a key present with a null string still passes.
        if (bundle == null || (!bundle.containsKey("lat") || !bundle.containsKey("lng") || !bundle.containsKey("location_title") || !bundle.containsKey("location_description"))) {
            throw new RuntimeException("lat, lng, location_title, location_description are MANDATORY");
        }
        latLng = new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng"));
        locationTitle = bundle.getString("location_title");
        locationDescription = bundle.getString("location_description");
    }

    private void buildUi() {
        if (!mapsV2Available) {
            Toast.makeText(this, R.string.maps_v2_not_available, Toast.LENGTH_LONG).show();
            return;
        }

        // 15f is the fixed initial zoom level handed to the fragment.
        singlePointMapFragment = SinglePointMapFragment.newInstance(latLng.latitude, latLng.longitude, 15f, locationTitle, locationDescription);

        singlePointMapFragment.setSinglePointMapFragmentListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment the container already holds, including one the
        // fragment manager restored after recreation, so only one map is shown.
        fragmentTransaction.replace(appModuleBaseActivityMainContainer.getId(), singlePointMapFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onMapMarkerClicked() {
        // Null when the client is not yet connected, location permission is missing, or the fused
        // provider has no fix yet.
        Location lastLocation = LocationHelper.getInstance().getLastLocation(this);
        if (lastLocation == null) {
            Toast.makeText(this, R.string.no_user_location_yet, Toast.LENGTH_SHORT).show();
            return;
        }
        // Route runs from the user's current position to the point this activity displays.
        ActivityLauncherHelper.showRouteOnExternalApp(this, lastLocation.getLatitude(), lastLocation.getLongitude(), latLng.latitude, latLng.longitude);
    }
}
