/*
 * Tests the LocationHelper singleton against Robolectric's shadow LocationManager. Updates asked
 * for before the main looper runs get registered only afterwards, and a stop before that cancels
 * them. The last location needs both that looper run and a location permission. The listener
 * stores each delivered location in received, in arrival order.
 */
package com.dravodex.adianteapps.lib.core.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dravodex.adianteapps.lib.Fixtures;
import com.google.android.gms.location.LocationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private Activity activity;
    private ShadowLocationManager locationManager;
    private final List<Location> received = new ArrayList<>();
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            received.add(location);
        }
    };

    @Before
    public void setUp() throws Exception {
        Fixtures.resetStatics();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        locationManager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Each fix is stamped with the current time.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void updatesAskedBeforeTheConnectionStartOnceItConnects() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationHelper.getInstance().startLocationUpdates(activity, listener);
        // Right after the call no listener is registered yet; registration shows up only once the
        // main looper is idled.
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // The simulated fix reaches the listener through the looper, so the looper is idled again
        // before counting.
        locationManager.simulateLocation(at(-31.4, -64.2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(-31.4, received.get(0).getLatitude(), 0);

        LocationHelper.getInstance().stopLocationUpdates(activity, listener);
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void stopBeforeTheConnectionCancelsThem() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationHelper.getInstance().startLocationUpdates(activity, listener);
        // Stopping before the looper runs must leave no listener behind once the pending work has
        // run.
        LocationHelper.getInstance().stopLocationUpdates(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void lastLocationNeedsTheConnectionAndThePermission() {
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(-31.4, -64.2));
        LocationHelper helper = LocationHelper.getInstance();
        // Without the permission the result is null, both before and after the looper is idled.
        assertNull(helper.getLastLocation(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(helper.getLastLocation(activity));

        // Coarse permission alone is enough for the planted GPS fix to be returned.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(-64.2, helper.getLastLocation(activity).getLongitude(), 0);
    }
}
