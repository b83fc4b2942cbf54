/*
 * Shared helpers for the Robolectric tests. resetStatics clears singleton and cached statics
 * through reflection, so each test starts fresh. userAt grants fine location and plants a last
 * known GPS fix in the shadow LocationManager. texts and findButton walk a view tree depth first,
 * either to read what is shown or to find a button by the start of its label.
 */
package com.dravodex.adianteapps.lib;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Fixtures {

    /**
     * Robolectric keeps one class loader for the test classes of a run, so the statics of the
     * app's singletons outlive a test; each test starts from them cleared.
     */
    public static void resetStatics() throws Exception {
        set("com.dravodex.adianteapps.lib.core.helper.Configuration", "screenDpi", 0);
        set("com.dravodex.adianteapps.lib.core.helper.Configuration", "_deviceId", null);
        set("com.dravodex.adianteapps.lib.core.helper.Configuration", "_clientType", null);
        set("com.dravodex.adianteapps.lib.core.helper.Configuration", "_standaloneAppCode", 0);
        set("com.dravodex.adianteapps.lib.core.storagemanager.storage.DatabaseStorage", "instance", null);
        set("com.dravodex.adianteapps.lib.core.helper.LocationHelper", "ourInstance", null);
        ((Map<?, ?>) get("com.dravodex.adianteapps.lib.core.helper.Configuration", "configurationCache")).clear();
    }

    /**
     * Works only on static fields, because set(null, ...) and get(null) need no instance.
     * setAccessible lets private fields be reached, and a wrong class or field name throws.
     */
    public static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static Object get(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Grants the location permission and makes the platform know the user's position. */
    public static void userAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location user = new Location(LocationManager.GPS_PROVIDER);
        user.setLatitude(latitude);
        user.setLongitude(longitude);
        // Without this the hand-built fix would keep a time of 0.
        user.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, user);
    }

    /** The texts of the shown text views and buttons under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view yields nothing for itself or for its whole subtree, so text inside
        // an invisible container is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons are TextViews, so their labels are collected as well.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    public static Button findButton(View view, String textStart) {
        // The first match in depth-first, child-order traversal wins. The result is null when no
        // button's text starts with textStart.
        if (view instanceof Button && ((Button) view).getText().toString().startsWith(textStart)) {
            return (Button) view;
        }
        // Unlike texts, this search ignores visibility, so it can also return hidden buttons.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = findButton(((ViewGroup) view).getChildAt(i), textStart);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
