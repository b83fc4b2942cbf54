package com.dravodex.adianteapps.lib;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric keeps one class loader for the test classes of a run, so the statics of the app's
 * singletons outlive a test; each test starts from them cleared.
 */
public class Fixtures {

    public static void resetStatics() throws Exception {
        set("com.dravodex.adianteapps.lib.core.helper.Configuration", "screenDpi", 0);
        set("com.dravodex.adianteapps.lib.core.helper.Configuration", "_deviceId", null);
        set("com.dravodex.adianteapps.lib.core.helper.Configuration", "_clientType", null);
        set("com.dravodex.adianteapps.lib.core.helper.Configuration", "_standaloneAppCode", 0);
        set("com.dravodex.adianteapps.lib.core.storagemanager.storage.DatabaseStorage", "instance", null);
        set("com.dravodex.adianteapps.lib.core.helper.LocationHelper", "ourInstance", null);
        ((Map<?, ?>) get("com.dravodex.adianteapps.lib.core.helper.Configuration", "configurationCache")).clear();
    }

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
}
