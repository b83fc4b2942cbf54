/*
 * Exercises the Configuration helper under Robolectric. The tests cover context checks, resource
 * lookup by name, density classes and dip conversions, and values that must survive a static
 * reset: device id, client type, standalone app code and configuration strings. They also cover
 * country and unit rules, tracker caching and the title as a directory name. tearDown restores the
 * default locale that countryAndImperialUnits changes.
 */
package com.dravodex.adianteapps.lib.core.helper;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import com.dravodex.adianteapps.lib.Fixtures;
import com.dravodex.adianteapps.lib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    /**
     * Captured when the test object is built, before any test changes the default locale.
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

    @Test
    public void accessorsNeedTheContextFirst() {
        Application application = RuntimeEnvironment.getApplication();
        Configuration.setContext(null);
        try {
            Configuration.getContext();
            fail("getContext without a context must throw");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("setContext"));
        } finally {
            // Restored in finally because resetStatics does not put a context back, so later tests
            // still have one.
            Configuration.setContext(application);
        }
        assertSame(application, Configuration.getContext());
    }

    @Test
    public void resourcesByNameAndUnknownNames() {
        assertEquals(Configuration.getString(R.string.app_name), Configuration.getString("app_name"));
        // Unknown names fall back to an empty string and, for drawables, a ColorDrawable, instead
        // of null or an exception.
        assertEquals("", Configuration.getString("no_such_string"));
        assertTrue(Configuration.getDrawable("share") instanceof BitmapDrawable);
        assertTrue(Configuration.getDrawable("no_such_drawable") instanceof ColorDrawable);
    }

    @Test
    public void densityClassesAndConversions() throws Exception {
        RuntimeEnvironment.setQualifiers("w320dp-h426dp-ldpi");
        assertEquals("LDPI", Configuration.getScreenDensityString());

        // screenDpi is one of the statics cleared here, so the next qualifiers are read afresh
        // instead of reusing the earlier density.
        Fixtures.resetStatics();
        RuntimeEnvironment.setQualifiers("w320dp-h480dp-mdpi");
        assertEquals("MDPI", Configuration.getScreenDensityString());
        assertEquals(10, Configuration.fromDipToPixels(10));

        // 480x720 px: a side of 600 px or more is high density whatever the dpi
        Fixtures.resetStatics();
        RuntimeEnvironment.setQualifiers("w320dp-h480dp-hdpi");
        assertEquals("HDPI", Configuration.getScreenDensityString());
        // At hdpi one dip is 1.5 px: 10 dip gives 15 px, and 480 px back gives 320 dip, the screen
        // width.
        assertEquals(15, Configuration.fromDipToPixels(10));
        assertEquals(320f, Configuration.fromPixelsToDip(480), 0.001f);
        assertEquals(320f, Configuration.getDisplaySizeDip().x, 0.001f);
    }

    @Test
    public void deviceIdIsKeptAcrossCallsAndRestarts() throws Exception {
        String deviceId = Configuration.getDeviceId();
        assertEquals(deviceId, Configuration.getDeviceId());
        // The reset clears the cached _deviceId, so an equal value afterwards must come from
        // storage kept outside the statics.
        Fixtures.resetStatics();
        assertEquals(deviceId, Configuration.getDeviceId());
    }

    @Test
    public void clientTypeAndStandaloneAppCode() throws Exception {
        assertEquals(Configuration.CLIENT_TYPE_STANDALONE, Configuration.getClientType());
        assertTrue(Configuration.isStandalone());
        // With nothing set, the standalone app code reads as 1.
        assertEquals(1, Configuration.getStandaloneAppCode());

        Configuration.setClientType(Configuration.CLIENT_TYPE_ADIANTE_DRAFTS_PREMIUM);
        Configuration.setStandaloneAppCode(1093893);
        // Clearing the statics after the setters shows that both values are read back from stored
        // values, not only from the cached fields.
        Fixtures.resetStatics();
        assertEquals(Configuration.CLIENT_TYPE_ADIANTE_DRAFTS_PREMIUM, Configuration.getClientType());
        assertTrue(Configuration.isDraftsOrDraftsPremium());
        assertFalse(Configuration.isDrafts());
        assertEquals(1093893, Configuration.getStandaloneAppCode());
    }

    @Test
    public void configurationStrings() throws Exception {
        assertEquals("fallback", Configuration.getConfigurationString("server", "fallback"));
        Configuration.setConfigurationString("server", "value");
        Fixtures.resetStatics();
        assertEquals("value", Configuration.getConfigurationString("server", "fallback"));
    }

    @Test
    public void countryAndImperialUnits() {
        Locale.setDefault(Locale.US);
        assertEquals("US", Configuration.getCountry());
        assertTrue(Configuration.countryUsesImperialSystem());
        Locale.setDefault(new Locale("es"));
        assertEquals("ES", Configuration.getCountry());
        assertFalse(Configuration.countryUsesImperialSystem());
        // A locale without a region still yields a country code: ES for plain es.
        Locale.setDefault(new Locale("es", "mx"));
        assertEquals("MX", Configuration.getCountry());
    }

    @Test
    public void oneTrackerPerId() {
        assertSame(Configuration.getGoogleAnalyticsTracker("UA-1"), Configuration.getGoogleAnalyticsTracker("UA-1"));
        assertNotSame(Configuration.getGoogleAnalyticsTracker("UA-1"), Configuration.getGoogleAnalyticsTracker("UA-2"));
    }

    @Test
    public void applicationTitleAsDirectory() {
        assertEquals("cres_conferencia_regional_de_educacion_superior", Configuration.getApplicationTitleAsDirectory());
    }
}
