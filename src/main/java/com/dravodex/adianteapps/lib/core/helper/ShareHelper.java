package com.dravodex.adianteapps.lib.core.helper;

import android.net.Uri;

import java.util.Locale;

public class ShareHelper {

    /**
     * A link that opens the point in Google Maps, labelled with the address when there is one.
     */
    public static String buildGoogleMapsLink(String address, double latitude, double longitude) {
        String link = String.format(Locale.US, "http://maps.google.com/maps?q=%f,%f", latitude, longitude);
        return StringHelper.isNullOrEmpty(address) ? link : link + "(" + Uri.encode(address) + ")";
    }
}
