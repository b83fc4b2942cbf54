/*
 * Robolectric tests of the location screen, opened the way the system opens the app: MainActivity
 * starts it and finishes. The first test checks the root module's texts and its share text, and
 * the map, child-module and error intents its buttons launch. The second test checks that "Take me
 * there" and the distance need a user position, and that the distance unit follows the default
 * locale. Locale.setDefault changes state for the whole JVM, so the locale read at construction is
 * put back after each test.
 */
package com.dravodex.adianteapps.lib.locations.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.dravodex.adianteapps.lib.Fixtures;
import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.activity.ErrorCoreActivity;
import com.dravodex.adianteapps.lib.core.activity.FullMapActivity;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.mainapp.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleLocationActivityTest {

    /**
     * Read when JUnit creates the instance for each test, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        Fixtures.resetStatics();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** Starts the app as the system does: the launcher opens the root module's screen. */
    private static SimpleLocationActivity startApp() {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher finishes itself once it has started the root module's screen.
        assertTrue(launcher.isFinishing());
        SimpleLocationActivity activity = Robolectric.buildActivity(SimpleLocationActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Runs work posted to the main looper during setup, such as the connection callbacks that
        // the GoogleApiClient stub posts.
        shadowOf(Looper.getMainLooper()).idle();
        // The first intent the screen launches is the location permission request. Taking it here
        // keeps it out of later click results.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        return activity;
    }

    private static Intent click(Activity activity, String button) {
        Fixtures.findButton(activity.getWindow().getDecorView(), button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rootModuleShowsItsPlaceAndOpensWhatItLinks() throws Exception {
        SimpleLocationActivity activity = startApp();
        View screen = activity.getWindow().getDecorView();
        List<String> texts = Fixtures.texts(screen);
        assertEquals("CRES – Sede de la Conferencia", texts.get(0));
        assertTrue(texts.contains("Pabellón Argentina, Ciudad Universitaria, Córdoba"));
        assertTrue(texts.get(6).startsWith("La Conferencia Regional"));
        // After the description come the child modules' titles, in order, and nothing else.
        assertEquals(List.of("Aula Magna", "Pabellón Residencial", "Centro de prensa"), texts.subList(7, texts.size()));

        Intent share = click(activity, "Share").getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text starts with the address, not the title: the address, a maps link with the
        // coordinates and the encoded address (a comma as %2C), then the description.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Pabellón Argentina, Ciudad Universitaria, Córdoba ("
                + "http://maps.google.com/maps?q=-31.437500,-64.189000(Pabell%C3%B3n%20Argentina%2C%20Ciudad%20Universitaria%2C%20C%C3%B3rdoba))"
                + ". La Conferencia Regional"));

        Intent map = click(activity, "Map");
        assertEquals(FullMapActivity.class.getName(), map.getComponent().getClassName());
        // A delta of 0 asks for the exact latitude.
        assertEquals(-31.4375, map.getDoubleExtra("lat", 0), 0);
        assertEquals("CRES – Sede de la Conferencia", map.getStringExtra("location_title"));

        Intent child = click(activity, "Aula Magna");
        assertEquals(SimpleLocationActivity.class.getName(), child.getComponent().getClassName());
        assertEquals(2, child.getIntExtra("app_module_id", 0));
        // The child intent, built into a screen, shows the child's own title first.
        assertEquals("Aula Magna", Fixtures.texts(Robolectric.buildActivity(SimpleLocationActivity.class, child).setup().get()
                .getWindow().getDecorView()).get(0));

        // Module 5 is not defined for app 1093893, so opening it leads to the error screen, whose
        // message names both ids.
        activity.onChildAppModuleClicked(new AppModule(1093893, new JSONObject().put("id", 5).put("type", "SIMPLE_LOCATION")));
        Intent error = shadowOf(activity).getNextStartedActivity();
        assertEquals(ErrorCoreActivity.class.getName(), error.getComponent().getClassName());
        assertTrue(Fixtures.texts(Robolectric.buildActivity(ErrorCoreActivity.class, error).setup().get()
                .getWindow().getDecorView()).contains("App module 5 of app 1093893 not found"));
    }

    @Test
    public void takeMeThereAndTheDistanceNeedTheUserPosition() {
        // Under es-AR the distance is shown in kilometres.
        Locale.setDefault(new Locale("es", "AR"));
        SimpleLocationActivity activity = startApp();
        assertNull(click(activity, "Take me there"));
        assertEquals(activity.getString(R.string.no_user_location_yet), ShadowToast.getTextOfLatestToast());

        // 0.009 degrees of latitude × about 111 km per degree gives the "1.0 km" checked below.
        Fixtures.userAt(-31.4285, -64.189);
        assertTrue(click(activity, "Take me there").getDataString().endsWith("saddr=-31.428500,-64.189000&daddr=-31.437500,-64.189000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(Fixtures.texts(activity.getWindow().getDecorView()).contains("1.0 km from you"));

        // Under Locale.US the same 1.0 km is shown in miles: 1.0 / 1.609 ≈ 0.62, shown as "0.6
        // mi".
        Locale.setDefault(Locale.US);
        // Called directly so the screen works out the distance again under the new locale.
        activity.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(Fixtures.texts(activity.getWindow().getDecorView()).contains("0.6 mi from you"));
    }
}
