package com.dravodex.adianteapps.lib.core.helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Reads a UTC timestamp as the content server writes it, for example "2026-10-05T09:30:00Z".
     */
    public static Date fromIso8601(String timestamp) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(timestamp);
    }

    /**
     * The date in full and the time, in the device's language; "" for no date.
     */
    public static String fullDateTime(Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, Configuration.getDeviceLocale()).format(date);
    }
}
