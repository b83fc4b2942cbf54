/*
 * Requests the fine and coarse location permissions together and reports whether either is held.
 * The request is skipped when one is already granted.
 */
package com.dravodex.adianteapps.lib.core.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permissions exist from Android 6 (API 23); before that the manifest grants them.
 */
public class PermissionHelper {

    /**
     * Passed to requestPermissions and handed back to the activity's onRequestPermissionsResult,
     * where it tells this request apart from others.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    public static void requestLocationPermission(Activity activity) {
        // The SDK check comes first because requestPermissions and checkSelfPermission exist on
        // Activity only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isLocationGranted(activity)) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Either the fine or the coarse location permission will do.
     */
    public static boolean isLocationGranted(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
