/*
 * Robolectric tests of the event details screen, each built from a JSON event. The start helper
 * passes the event through the screen's static start method and launches the intent it fires. The
 * click helper presses a button by its text and returns what that press launched. The tests check
 * the texts on screen, the share text and the map intent, and that "Take me there" and the
 * distance both need the user's position.
 */
package com.dravodex.adianteapps.lib.events.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dravodex.adianteapps.lib.Fixtures;
import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.activity.FullMapActivity;
import com.dravodex.adianteapps.lib.events.model.Event;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so static state left by an earlier test, such as a position given
        // through Fixtures.userAt, cannot leak into this one.
        Fixtures.resetStatics();
    }

    private static EventDetailsActivity start(String event) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The static start only fires an intent from the caller; the screen itself is built from
        // that intent on the next line.
        EventDetailsActivity.start(caller, 1093893, 9, new Event(new JSONObject(event)), null);
        EventDetailsActivity activity = Robolectric.buildActivity(EventDetailsActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Drains the intent that the screen fires at setup, so each later click returns only what
        // its own button launched.
        shadowOf(activity).getNextStartedActivity(); // the location permission request
        return activity;
    }

    private static Intent click(Activity activity, String button) {
        Fixtures.findButton(activity.getWindow().getDecorView(), button).performClick();
        // Gives null when the press launched nothing, which is how the tests see that "Take me
        // there" did nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eventWithAPlace() throws Exception {
        EventDetailsActivity activity = start("{\"id\": 2, \"title\": \"Sesión inaugural\", \"event_datetime\": \"2026-10-05T13:00:00Z\","
                + " \"description\": \"Apertura.\", \"latitude\": -31.4375, \"longitude\": -64.189, \"address\": \"Pabellón Argentina\"}");
        // 1791205200000 ms is 2026-10-05T13:00:00Z, the event_datetime above: 20731 days × 86400 s
        // + 13 h. Formatting it here with the default locale and time zone keeps the test free of
        // the machine's zone.
        String date = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, Locale.getDefault())
                .format(new java.util.Date(1791205200000L));
        // Index 0 is left out, and the next seven texts are compared in screen order: the buttons,
        // title, date, address and description.
        assertEquals(List.of("Share", "Sesión inaugural", date, "Pabellón Argentina", "Map", "Take me there", "Apertura."),
                Fixtures.texts(activity.getWindow().getDecorView()).subList(1, 8));

        // Share launches a chooser, and the send intent with the text sits in its EXTRA_INTENT.
        Intent share = click(activity, "Share").getParcelableExtra(Intent.EXTRA_INTENT);
        // Both coordinates are written with six decimals, and the address is URL-encoded: a space
        // as %20 and ó as its UTF-8 bytes %C3%B3.
        assertEquals("Sesión inaugural (" + date + ") - Pabellón Argentina (http://maps.google.com/maps?q=-31.437500,-64.189000"
                + "(Pabell%C3%B3n%20Argentina)). Apertura.", share.getStringExtra(Intent.EXTRA_TEXT));

        Intent map = click(activity, "Map");
        assertEquals(FullMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Sesión inaugural", map.getStringExtra("location_title"));
        assertEquals("Pabellón Argentina", map.getStringExtra("location_description"));

        // With no user position, the press launches nothing and only shows the
        // no_user_location_yet toast.
        assertNull(click(activity, "Take me there"));
        assertEquals(activity.getString(R.string.no_user_location_yet), ShadowToast.getTextOfLatestToast());
        // 0.009 degrees of latitude north of the event, about 1 km away. The directions link puts
        // this position in saddr and the event in daddr.
        Fixtures.userAt(-31.4285, -64.189);
        assertTrue(click(activity, "Take me there").getDataString().endsWith("saddr=-31.428500,-64.189000&daddr=-31.437500,-64.189000"));
        // Ten seconds of main-looper time let the position reach the screen so it can show the
        // distance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(Fixtures.texts(activity.getWindow().getDecorView()).toString().contains(" from you"));
    }

    @Test
    public void eventWithoutAPlace() throws Exception {
        // An event with no coordinates and no address.
        EventDetailsActivity activity = start("{\"id\": 4, \"title\": \"Mesas temáticas\", \"event_datetime\": \"2026-10-06T12:00:00Z\"}");
        List<String> texts = Fixtures.texts(activity.getWindow().getDecorView());
        // Without a place there is no Map button.
        assertFalse(texts.contains("Map"));
        Intent share = click(activity, "Share").getParcelableExtra(Intent.EXTRA_INTENT);
        // Without a place the share text is only the title and the date. texts.get(3) is the date,
        // in the same position as in the test above.
        assertEquals("Mesas temáticas (" + texts.get(3) + ")", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
