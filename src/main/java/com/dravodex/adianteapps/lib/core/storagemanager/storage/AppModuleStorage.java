package com.dravodex.adianteapps.lib.core.storagemanager.storage;

import android.util.Log;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.helper.StringHelper;
import com.dravodex.adianteapps.lib.core.model.AppModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the app that ships with the code: the asset "app_<appCode>.json" holds the root module's
 * id, the theme values and the modules. The last app read is kept.
 */
public class AppModuleStorage {

    private static int loadedAppCode;
    private static JSONObject app;
    private static Map<Integer, AppModule> modules = new HashMap<>();

    private static synchronized boolean load(int appCode) {
        if (appCode == loadedAppCode) {
            return app != null;
        }
        loadedAppCode = appCode;
        app = null;
        modules.clear();
        try (InputStream in = Configuration.getContext().getAssets().open("app_" + appCode + ".json")) {
            app = new JSONObject(StringHelper.read(in));
            JSONArray list = app.getJSONArray("modules");
            for (int i = 0; i < list.length(); i++) {
                AppModule module = new AppModule(appCode, list.getJSONObject(i));
                modules.put(module.getId(), module);
            }
        } catch (Exception e) {
            Log.e(Configuration.TAG, "Could not read the modules of app " + appCode, e);
            app = null;
        }
        return app != null;
    }

    /**
     * Null when the app or the module is not there.
     */
    public static synchronized AppModule getAppModule(int appCode, int appModuleId) {
        return load(appCode) ? modules.get(appModuleId) : null;
    }

    public static synchronized int getRootAppModuleId(int appCode) {
        return load(appCode) ? app.optInt("root_module_id") : 0;
    }

    /**
     * Null when the app is not there.
     */
    public static synchronized JSONObject getTheme(int appCode) {
        return load(appCode) ? app.optJSONObject("theme") : null;
    }
}
