/*
 * Drives FullMapActivity under Robolectric, starting the map each time through
 * FullMapActivity.start from a plain caller activity. It checks that clicking the marker opens a
 * route from the user's last known position, or shows a toast when there is none. It also checks
 * that the map fragment's camera position survives recreation and that missing extras stop the
 * activity from being created.
 */
package com.dravodex.adianteapps.lib.core.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.dravodex.adianteapps.lib.Fixtures;
import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.view.map.SinglePointMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullMapActivityTest {

    private Activity caller;

    @Before
    public void setUp() throws Exception {
        Fixtures.resetStatics();
        // A real, set-up caller is needed because start launches through it, and its shadow
        // records the intent that startMap replays.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ActivityController<FullMapActivity> startMap() {
        FullMapActivity.start(caller, 1093893, 4, -31.4375, -64.189, "Pabellón Argentina", "Ciudad Universitaria", null);
        ActivityController<FullMapActivity> controller = Robolectric.buildActivity(FullMapActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        // Idling the main looper runs anything posted during setup before the test inspects the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static SinglePointMapFragment mapOf(FullMapActivity activity) {
        return (SinglePointMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.app_module_base_activity_main_container);
    }

    @Test
    public void markerClickOpensTheRouteFromTheUserPosition() {
        Fixtures.userAt(-31.42, -64.18);

        FullMapActivity activity = startMap().get();
        // The marker is a button whose label starts with the title and ends with the description.
        Button marker = Fixtures.findButton(activity.getWindow().getDecorView(), "Pabellón Argentina");
        assertTrue(marker.getText().toString().endsWith("Ciudad Universitaria"));
        marker.performClick();

        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // Both positions are written with six decimals, the user's as saddr and the marker's as
        // daddr.
        assertEquals("http://maps.google.com/maps?saddr=-31.420000,-64.180000&daddr=-31.437500,-64.189000", route.getDataString());
    }

    @Test
    public void markerClickWithoutAPositionSaysSo() {
        // The permission is granted but no last known location is set, so the click finds no
        // position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FullMapActivity activity = startMap().get();
        Fixtures.findButton(activity.getWindow().getDecorView(), "Pabellón Argentina").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_user_location_yet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPositionSurvivesARecreate() {
        ActivityController<FullMapActivity> controller = startMap();
        // Zoom 15 is the starting camera, so the 11 read after recreate can only come from
        // restored state.
        assertEquals(15f, mapOf(controller.get()).getCameraPosition().zoom, 0f);
        mapOf(controller.get()).setCameraPosition(new CameraPosition(new LatLng(-31.5, -64.2), 11f, 0, 0));

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        CameraPosition restored = mapOf(controller.get()).getCameraPosition();
        assertEquals(11f, restored.zoom, 0f);
        assertEquals(-31.5, restored.target.latitude, 0);
    }

    @Test
    public void missingExtrasFail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullMapActivity.class).putExtra("lat", 1.0).putExtra("lng", 2.0);
        try {
            Robolectric.buildActivity(FullMapActivity.class, intent).create();
            fail("a map without a title must not start");
        } catch (RuntimeException e) {
            // The activity's exception reaches the test wrapped by the launch code, so the message
            // is read from the innermost cause.
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals("lat, lng, location_title, location_description are MANDATORY", cause.getMessage());
        }
    }
}
