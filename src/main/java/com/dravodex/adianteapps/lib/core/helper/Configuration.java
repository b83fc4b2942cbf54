/*
 * Process-wide static access to the app context, resources, display metrics, locale and persisted
 * settings. Most members reach the context through one private instance whose context must be set
 * with setContext first; getInstance throws until then. Persisted values (device id, client type,
 * standalone app code and named configuration strings) live in one private SharedPreferences file
 * and are memoized in static fields after the first read or write, so later reads skip storage.
 * Analytics trackers are cached per tracking id on the instance. The locale helpers work without a
 * context.
 */
package com.dravodex.adianteapps.lib.core.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class Configuration {

    public static final String TAG = "AdianteApps";
    public static final String CLIENT_TYPE_STANDALONE = "STANDALONE";
    public static final String CLIENT_TYPE_ADIANTE_DRAFTS = "ADIANTE_DRAFTS";
    public static final String CLIENT_TYPE_ADIANTE_DRAFTS_PREMIUM = "ADIANTE_DRAFTS_PREMIUM";

    private static final String PREFERENCES_NAME = "AdianteAppsGlobalPreferences";
    private static final int HDPI_PIXEL_SIZE_THRESHOLD = 600;

    /**
     * Created eagerly, but its context stays null until setContext is called.
     */
    private static Configuration _instance = new Configuration();
    /**
     * Zero means not computed yet; once set, the bucket is kept for the life of the process.
     */
    private static int screenDpi;

    private static String _deviceId;
    private static String _clientType;
    private static int _standaloneAppCode;
    /**
     * A name found neither here nor in preferences is not cached, so each such lookup reads
     * preferences again.
     */
    private static HashMap<String, String> configurationCache = new HashMap<>();

    private Context context = null;

    private HashMap<String, Tracker> _trackers = new HashMap<>();

    private Configuration() { }

    /**
     * Fails fast with a RuntimeException rather than letting a null context cause a
     * NullPointerException further down.
     */
    private static Configuration getInstance() {
        if (_instance.context == null) {
            Log.e(TAG, "Configuration._instance.context is null");
            throw new RuntimeException("It is required to call setContext prior to retrieving config items");
        }
        return _instance;
    }

    public static void setContext(Context context) {
        _instance.context = context;
    }

    public static Context getContext() {
        return getInstance().context;
    }

    public static String getString(int resourceId) {
        return getInstance().context.getString(resourceId);
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getString(0) then throws; that failure, and
     * a missing context, are caught and turned into an empty string.
     */
    public static String getString(String stringId) {
        try {
            return getString(getInstance().context.getResources().getIdentifier(stringId, "string", getInstance().context.getPackageName()));
        } catch (Throwable e) {
            Log.e(TAG, "Could not find string resource with name " + stringId, e);
            return "";
        }
    }

    /**
     * On API 22 and later uses Context.getDrawable; older versions fall back to the Resources
     * overload without a theme.
     */
    public static Drawable getDrawable(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return getInstance().context.getDrawable(resId);
        } else {
            return getInstance().context.getResources().getDrawable(resId);
        }
    }

    /**
     * An unknown name or a missing context yields an empty ColorDrawable instead of an exception.
     */
    public static Drawable getDrawable(String drawableId) {
        try {
            return getDrawable(getInstance().context.getResources().getIdentifier(drawableId, "drawable", getInstance().context.getPackageName()));
        } catch (Throwable e) {
            Log.e(TAG, "Could not find drawable resource with name " + drawableId, e);
            return new ColorDrawable();
        }
    }

    /**
     * Collapses real densities into three buckets: 120 dpi or less is low, up to 160 is medium,
     * and anything above is high, so 213 or 480 both report DENSITY_HIGH.
     */
    public static int getScreenDpi() {
        if (screenDpi == 0) {
            int dpi = getInstance().context.getResources().getDisplayMetrics().densityDpi;
            if (dpi <= DisplayMetrics.DENSITY_LOW) {
                screenDpi = DisplayMetrics.DENSITY_LOW;
            } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
                screenDpi = DisplayMetrics.DENSITY_MEDIUM;
            } else {
                screenDpi = DisplayMetrics.DENSITY_HIGH;
            }
        }
        return screenDpi;
    }

    /**
     * A null argument is ignored; before API 13 the width and height come from the older
     * per-dimension Display getters.
     */
    public static void getDisplaySize(Point out) {
        if (out == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            out.x = getDisplay().getWidth();
            out.y = getDisplay().getHeight();
        } else {
            getDisplay().getSize(out);
        }
    }

    public static PointF getDisplaySizeDip() {
        Point point = new Point();
        getDisplaySize(point);

        PointF pointF = new PointF();
        pointF.x = fromPixelsToDip(point.x);
        pointF.y = fromPixelsToDip(point.y);
        return pointF;
    }

    /**
     * Any side of 600 px or more disqualifies low density regardless of dpi, e.g. 720x1280 at 160
     * dpi is not low.
     */
    public static boolean isDensityLow() {
        Point size = new Point();
        getDisplaySize(size);
        if (size.x >= HDPI_PIXEL_SIZE_THRESHOLD || size.y >= HDPI_PIXEL_SIZE_THRESHOLD) {
            return false;
        }

        return getScreenDpi() == DisplayMetrics.DENSITY_LOW;
    }

    public static boolean isDensityMedium() {
        Point size = new Point();
        getDisplaySize(size);
        if (size.x >= HDPI_PIXEL_SIZE_THRESHOLD || size.y >= HDPI_PIXEL_SIZE_THRESHOLD) {
            return false;
        }

        return getScreenDpi() == DisplayMetrics.DENSITY_MEDIUM;
    }

    /**
     * Large screens count as high even at low dpi: 720x1280 at 160 dpi returns true here while
     * isDensityMedium returns false.
     */
    public static boolean isDensityHigh() {
        Point size = new Point();
        getDisplaySize(size);
        if (size.x >= HDPI_PIXEL_SIZE_THRESHOLD || size.y >= HDPI_PIXEL_SIZE_THRESHOLD) {
            return true;
        }

        return getScreenDpi() == DisplayMetrics.DENSITY_HIGH;
    }

    /**
     * Defaults to MDPI; low is tested before high, so a small 120 dpi screen gives LDPI.
     */
    public static String getScreenDensityString() {
        String dpi = "MDPI";
        if (isDensityLow()) {
            dpi = "LDPI";
        } else if (isDensityHigh()) {
            dpi = "HDPI";
        }
        return dpi;
    }

    public static boolean isOrientationLandscape() {
        return getInstance().context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    public static Display getDisplay() {
        WindowManager windowManager = (WindowManager) getInstance().context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    /**
     * Converts a dip value into pixels.
     */
    public static int fromDipToPixels(int dip) {
        // The float result is truncated by the cast, e.g. 10 dip at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getInstance().context.getResources().getDisplayMetrics());
    }

    /**
     * Converts pixels value to a dip float.
     */
    public static float fromPixelsToDip(int pixels) {
        // Uses the raw densityDpi rather than the bucketed screenDpi: 480 px at 240 dpi gives 320
        // dip.
        return pixels / (getInstance().context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * A random UUID is generated once, stored under device_id with a synchronous commit and
     * cached, so it stays stable across launches.
     */
    public static String getDeviceId() {
        if (_deviceId != null) {
            return _deviceId;
        }

        SharedPreferences preferences = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);

        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("device_id", deviceId);
            editor.commit();
        }
        _deviceId = deviceId;
        return _deviceId;
    }

    /**
     * Writes both the preference and the cached field, so getClientType and the is* checks see the
     * new value at once.
     */
    public static void setClientType(String type) {
        SharedPreferences preferences = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("client_type", type);
        editor.commit();
        _clientType = type;
    }

    /**
     * Without a stored value the STANDALONE default is cached, so isStandalone sees it too.
     */
    public static String getClientType() {
        if (_clientType != null) {
            return _clientType;
        }
        SharedPreferences preferences = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String clientType = preferences.getString("client_type", null);
        if (clientType == null) {
            clientType = CLIENT_TYPE_STANDALONE;
        }
        _clientType = clientType;
        return _clientType;
    }

    /**
     * isDrafts, isDraftsOrDraftsPremium and isStandalone read only the cached field; until
     * getClientType or setClientType has run it is null and all three return false.
     */
    public static boolean isDrafts() {
        if (CLIENT_TYPE_ADIANTE_DRAFTS.equals(_clientType)) {
            return true;
        }
        return false;
    }

    public static boolean isDraftsOrDraftsPremium() {
        if (CLIENT_TYPE_ADIANTE_DRAFTS.equals(_clientType) || CLIENT_TYPE_ADIANTE_DRAFTS_PREMIUM.equals(_clientType)) {
            return true;
        }
        return false;
    }

    public static boolean isStandalone() {
        if (CLIENT_TYPE_STANDALONE.equals(_clientType)) {
            return true;
        }
        return false;
    }

    public static void setStandaloneAppCode(int code) {
        SharedPreferences preferences = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("standalone_app_code", code);
        editor.commit();
        _standaloneAppCode = code;
    }

    /**
     * Zero marks an unset code, so a stored 0 cannot be told apart from no value.
     */
    public static int getStandaloneAppCode() {
        if (_standaloneAppCode != 0) {
            return _standaloneAppCode;
        }
        SharedPreferences preferences = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        int standAloneAppCode = preferences.getInt("standalone_app_code", 0);
        // The fallback 1 is returned but not cached, so each call re-reads preferences until a
        // non-zero code is stored.
        if (standAloneAppCode == 0) {
            return 1;
        }
        _standaloneAppCode = standAloneAppCode;
        return _standaloneAppCode;
    }

    public static void setConfigurationString(String name, String value) {
        SharedPreferences preferences = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        editor.commit();
        configurationCache.put(name, value);
    }

    /**
     * The default value is never cached or persisted; only values found in preferences enter the
     * cache.
     */
    public static String getConfigurationString(String name, String defaultValue) {
        String value = configurationCache.get(name);
        if (value != null) {
            return value;
        }
        SharedPreferences preferences = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        value = preferences.getString(name, null);
        if (value == null) {
            return defaultValue;
        }
        configurationCache.put(name, value);
        return value;
    }

    public static Locale getDeviceLocale() {
        Locale locale = Locale.getDefault();
        // Locale.US is the fallback when no default locale is available.
        return locale == null ? Locale.US : locale;
    }

    public static String getLanguage() {
        String lang = Locale.getDefault().getLanguage();
        // A null or blank language code falls back to "en".
        return lang == null || "".equals(lang.trim()) ? "en" : lang;
    }

    public static String getCountry() {
        String country = Locale.getDefault().getCountry();
        // An empty country code falls back to "ES"; any other code is upper-cased.
        if (StringHelper.isNullOrEmpty(country)) {
            return "ES";
        }
        return country.toUpperCase();
    }

    /* Returns whether the current country uses the imperial system */
    public static boolean countryUsesImperialSystem() {
        // Only an upper-cased country code of US counts.
        if ("US".equals(getCountry())) {
            return true;
        }
        return false;
    }

    /**
     * One tracker per tracking id is created lazily and reused for later calls with the same id.
     */
    public static Tracker getGoogleAnalyticsTracker(String trackingId) {
        Tracker tracker = getInstance()._trackers.get(trackingId);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(Configuration.getContext()).newTracker(trackingId);
            getInstance()._trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public static SharedPreferences getSharedPreferences() {
        return getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getApplicationTitle() {
        return getString("app_name");
    }

    public static String getApplicationTitleAsDirectory() {
        // Any hyphens in the slug become underscores.
        return StringHelper.slugify(getApplicationTitle()).replace("-", "_");
    }

    public static String getClientPlatform() {
        return "ANDROID";
    }
}
