package com.dravodex.adianteapps.lib.core.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dravodex.adianteapps.lib.R;

import java.util.Locale;

public class ActivityLauncherHelper {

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
