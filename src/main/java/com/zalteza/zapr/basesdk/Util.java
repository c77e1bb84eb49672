/*
 * Collects device, network, app and identity values for the SDK's requests and hashes them where
 * needed. The advertising id and its limit-ad-tracking flag are looked up through Google Play
 * services and cached in a private SharedPreferences file, so later calls read them without
 * blocking. The same file keeps the SDK-alive flag. Hashing turns a digest into lowercase hex, and
 * getDeviceInfo maps each DEVICE_INFO_TYPE to one value.
 */
package com.zalteza.zapr.basesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device, app and identifier details for the Zapr requests.
 */
public class Util {

    private static final String TAG = "Util";
    private static final String PREFS = "zapr_base_prefs";
    private static final String KEY_ADVT_ID = "advt_id";
    private static final String KEY_DNT = "dnt";
    private static final String KEY_SDK_ALIVE = "is_sdk_alive";

    public enum DEVICE_INFO_TYPE {
        CONNECTION_TYPE, CARRIER, OS, OS_VERSION, PPI_SCREEN_DENSITY, SCREEN_WIDTH, SCREEN_HEIGHT,
        HARDWARE_VERSION, MAKE, MODEL, LANGUAGE, APP_NAME, APP_VERSION, APP_BUNDLE
    }

    /**
     * Always reads the application context's preferences, so callers with any context share one
     * file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String fetchUserAgent(Context context) {
        try {
            // Any Throwable from WebView falls back to the http.agent system property, and to
            // "Android" if that is unset.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            return System.getProperty("http.agent", "Android");
        }
    }

    /** Looks the advertising id up on a worker thread and keeps it for getAdvtIdFromCache. */
    public static void requestAdvertisingIdInfo(final Context context) {
        // The Play services lookup blocks and must not run on the main thread, so each call starts
        // a fresh thread.
        new Thread(new Runnable() {
            public void run() {
                getAdInfo(context);
            }
        }).start();
    }

    public static AdvertisingIdClient.Info getAdInfo(Context context) {
        try {
            // This is a blocking call; when it fails, values cached by an earlier success are kept
            // and null is returned.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                prefs(context).edit().putString(KEY_ADVT_ID, info.getId())
                        .putBoolean(KEY_DNT, info.isLimitAdTrackingEnabled()).apply();
            }
            return info;
        } catch (Exception e) {
            Log.w(TAG, "Advertising id not available: " + e);
            return null;
        }
    }

    public static String getAdvtIdFromCache(Context context) {
        // Null until a lookup has succeeded at least once.
        return prefs(context).getString(KEY_ADVT_ID, null);
    }

    public static boolean getDoNotTrackStatus(Context context) {
        // False until a lookup has stored the limit-ad-tracking flag.
        return prefs(context).getBoolean(KEY_DNT, false);
    }

    public static void setIsSDKAlive(Context context, boolean isAlive) {
        prefs(context).edit().putBoolean(KEY_SDK_ALIVE, isAlive).apply();
    }

    public static boolean isSDKAlive(Context context) {
        // False until setIsSDKAlive has stored a value.
        return prefs(context).getBoolean(KEY_SDK_ALIVE, false);
    }

    /** Asks the user for the permissions the app does not hold yet (only from an Activity). */
    public static void requestPermissions(Context context, ArrayList<String> permissions) {
        // Runtime permission requests exist from API 23, and only an Activity can show the dialog,
        // so other contexts return silently.
        if (!(context instanceof Activity) || permissions == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // Nothing is asked when every permission is already granted; results arrive in the
        // Activity with request code 101.
        if (!missing.isEmpty()) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), 101);
        }
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    public static String getSha1HashedAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null when the system has no Android id; otherwise a 40-character SHA-1 hex string.
        return androidId == null ? null : hash("SHA-1", androidId);
    }

    public static String generateMD5Hash(String text) {
        return hash("MD5", text);
    }

    private static String hash(String algorithm, String text) {
        try {
            // Hashes the UTF-8 bytes of the text.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, so it prints as exactly two hex
                // digits: byte -1 becomes 255 and prints "ff".
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.printStackTrace(e);
            // Failure yields an empty string instead of throwing.
            return "";
        }
    }

    public static String getDeviceCounty(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The network's ISO code, for example "in", comes back upper-cased as "IN"; an empty
            // or missing code falls back to the default locale's country.
            String iso = tm == null ? null : tm.getNetworkCountryIso();
            if (iso != null && iso.length() > 0) {
                return iso.toUpperCase(Locale.US);
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return Locale.getDefault().getCountry();
    }

    public static Object getDeviceInfo(Context context, DEVICE_INFO_TYPE type) {
        // Read for every type, though only the three screen cases use it.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        switch (type) {
            case CONNECTION_TYPE:
                return getConnectionType(context);
            case CARRIER:
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // An empty string when there is no telephony service or no operator name.
                return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
            case OS:
                return "Android";
            case OS_VERSION:
                return Build.VERSION.RELEASE;
            case PPI_SCREEN_DENSITY:
                // The screen cases return boxed Integers and the other cases return Strings, so
                // callers must check the type.
                return metrics.densityDpi;
            case SCREEN_WIDTH:
                return metrics.widthPixels;
            case SCREEN_HEIGHT:
                return metrics.heightPixels;
            case HARDWARE_VERSION:
                return Build.HARDWARE;
            case MAKE:
                return Build.MANUFACTURER;
            case MODEL:
                return Build.MODEL;
            case LANGUAGE:
                return Locale.getDefault().getLanguage();
            case APP_NAME:
                ApplicationInfo ai = context.getApplicationInfo();
                return String.valueOf(context.getPackageManager().getApplicationLabel(ai));
            case APP_VERSION:
                try {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // versionName can be null when the manifest sets none; lookup errors give an
                    // empty string.
                    return pi.versionName;
                } catch (Exception e) {
                    return "";
                }
            case APP_BUNDLE:
                return context.getPackageName();
            default:
                return "";
        }
    }

    /** OpenRTB connection types: 0 unknown, 2 wifi, 3 cellular. */
    private static int getConnectionType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one not connected, gives 0, as does any exception.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            // Any connected network other than Wi-Fi, such as Ethernet, counts as 3.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 3;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // The calling-or-self check passes if either this app or the current IPC caller holds the
        // permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static boolean hasLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
