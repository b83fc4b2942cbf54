package com.dravodex.adianteapps.lib.core.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.activity.AppModuleBaseActivity;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.AppModuleStorage;
import com.dravodex.adianteapps.lib.locations.activity.SimpleLocationActivity;

import java.util.Locale;

public class ActivityLauncherHelper {

    /**
     * Opens the module's screen, picked by its type, and finishes the calling activity when asked.
     * A module that the app doesn't hold, or of a type without a screen here, throws.
     */
    public static void launchModule(Activity activity, int appCode, int appModuleId, boolean finishCallingActivity) {
        AppModule appModule = AppModuleStorage.getAppModule(appCode, appModuleId);
        if (appModule == null) {
            throw new RuntimeException("App module " + appModuleId + " of app " + appCode + " not found");
        }
        Class<? extends Activity> activityClass;
        if ("SIMPLE_LOCATION".equals(appModule.getType())) {
            activityClass = SimpleLocationActivity.class;
        } else {
            throw new RuntimeException("Unknown app module type " + appModule.getType());
        }
        AppModuleBaseActivity.start(activity, activityClass, appCode, appModuleId, null);
        if (finishCallingActivity) {
            activity.finish();
        }
    }

    /**
     * Opens a route between the two points in whatever maps app handles it.
     */
    public static void showRouteOnExternalApp(Activity activity, double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        Uri route = Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
                fromLatitude, fromLongitude, toLatitude, toLongitude));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, route));
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
