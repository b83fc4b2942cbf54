package com.dravodex.adianteapps.lib.core.helper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServicesHelper {

    /**
     * Maps v2 comes with Google Play services, so it is there when they are.
     */
    public static boolean isMapsV2Available() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Configuration.getContext()) == ConnectionResult.SUCCESS;
    }
}
