/*
 * Keeps SDK state in one private SharedPreferences file. The init params live as a single JSON
 * string under one key: getParams parses it into a map, and updateParams reads, merges and
 * rewrites the whole string. Tokens, the advertising id and the app and user JSON are plain string
 * entries. getAppId and getAppName derive their values from the stored params and the app JSON.
 * Every write uses commit, so it completes before the call returns.
 */
package in.co.cc.nsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's stored state in the "nordedexSharedPrefs" preferences: the params given to init, the
 * session tokens, the advertising id and the user and app models as JSON.
 */
public class PreferenceUtils {

    public static final String PREFS_NAME = "nordedexSharedPrefs";

    private static final String KEY_PARAMS = "params";
    private static final String KEY_USER = "user";
    private static final String KEY_APP = "app";
    private static final String KEY_ADVERTISING_ID = "advertising_id";
    /**
     * These key names are public, unlike the others, so code outside this class can name the token
     * entries in the same file.
     */
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_EXPIRY = "expiry";
    private static final String KEY_FB_ACCESS_TOKEN = "fb_access_token";
    /**
     * Holds the generated fallback id for getAppId. Once written, getAppId reads it back instead
     * of making a new one.
     */
    private static final String KEY_INSTALL_ID = "install_id";

    /* Param names the SDK itself reads. */
    public static final String PARAM_SECRET = "x-nordedex-app-secret-key";
    public static final String PARAM_DEVICE_ID = "DEVIE_ID";

    /**
     * Needs a non-null context. The getters check for null before calling this, but the setters
     * and clearAllParams call it directly.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static HashMap<String, String> getParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null context, nothing stored, or a stored string that is not valid JSON all give an
        // empty map, never null.
        if (context == null) {
            return params;
        }
        String stored = getPrefs(context).getString(KEY_PARAMS, null);
        if (stored != null) {
            try {
                JSONObject json = new JSONObject(stored);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // JSON null comes back as a Java null, not the string "null", so updateParams
                    // can write it back as JSONObject.NULL. Other values come back as strings: a
                    // stored {"n":5} reads as "5".
                    params.put(key, json.isNull(key) ? null : json.optString(key));
                }
            } catch (JSONException e) {
                NLog.e("Unable to read stored params");
            }
        }
        return params;
    }

    /**
     * Merges the given entries into the stored params; a given key replaces the stored value.
     */
    public static void updateParams(Context context, HashMap<String, String> params) {
        if (context == null || params == null) {
            return;
        }
        // This is a read-modify-write. With stored {a:"1", b:"2"} and given {b:"3", c:null}, the
        // stored JSON becomes {a:"1", b:"3", c:null}.
        HashMap<String, String> all = getParams(context);
        all.putAll(params);
        JSONObject json = new JSONObject();
        try {
            for (String key : all.keySet()) {
                // Nulls are stored as JSONObject.NULL so the key survives, because JSONObject.put
                // with a plain null removes the key instead.
                json.put(key, all.get(key) == null ? JSONObject.NULL : all.get(key));
            }
        } catch (JSONException e) {
            NLog.e("Unable to store params");
        }
        // The string is committed even after a put failed, holding the entries added before the
        // failure.
        getPrefs(context).edit().putString(KEY_PARAMS, json.toString()).commit();
    }

    public static void clearAllParams(Context context) {
        getPrefs(context).edit().remove(KEY_PARAMS).commit();
    }

    public static String getNordedexSecret(Context context) {
        return getParams(context).get(PARAM_SECRET);
    }

    /**
     * The id this install is known by: the device id init stores in the params, else the
     * device's ANDROID_ID as it reads now, else (a device that gives none) an id made once for
     * this install.
     */
    public static String getAppId(Context context) {
        // A stored device id wins. With a null context nothing further can be read, so null is
        // returned.
        String id = getParams(context).get(PARAM_DEVICE_ID);
        if (id != null || context == null) {
            return id;
        }
        // ANDROID_ID is read fresh on each call and is not cached in the preferences.
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = getPrefs(context).getString(KEY_INSTALL_ID, null);
            if (id == null) {
                // The UUID is committed so that later calls on a device without ANDROID_ID keep
                // returning the same value.
                id = UUID.randomUUID().toString();
                getPrefs(context).edit().putString(KEY_INSTALL_ID, id).commit();
            }
        }
        return id;
    }

    public static String getAccessToken(Context context) {
        return context == null ? null : getPrefs(context).getString(KEY_ACCESS_TOKEN, null);
    }

    public static String getRefreshToken(Context context) {
        return context == null ? null : getPrefs(context).getString(KEY_REFRESH_TOKEN, null);
    }

    /**
     * The name in the stored app model, or null.
     */
    public static String getAppName(Context context) {
        String app = getApp(context);
        if (app == null) {
            return null;
        }
        try {
            return GeneralUtil.getNonEmptyOrNullString(new JSONObject(app).optString("name"));
        } catch (JSONException e) {
            // A stored app string that is not valid JSON gives null rather than an exception.
            return null;
        }
    }

    public static String getAdvertisingId(Context context) {
        return context == null ? null : getPrefs(context).getString(KEY_ADVERTISING_ID, null);
    }

    public static void saveAdvertisingId(Context context, String advertisingId) {
        getPrefs(context).edit().putString(KEY_ADVERTISING_ID, advertisingId).commit();
    }

    public static String getApp(Context context) {
        return context == null ? null : getPrefs(context).getString(KEY_APP, null);
    }

    public static void updateApp(Context context, String appJson) {
        getPrefs(context).edit().putString(KEY_APP, appJson).commit();
    }

    public static String getUser(Context context) {
        return context == null ? null : getPrefs(context).getString(KEY_USER, null);
    }

    public static void updateUser(Context context, String userJson) {
        getPrefs(context).edit().putString(KEY_USER, userJson).commit();
    }

    /**
     * Forgets the Facebook token and the Facebook id of the stored user.
     */
    public static void clearFBData(Context context) {
        // One editor carries both changes, so the token removal and the rewritten user land in a
        // single commit.
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(KEY_FB_ACCESS_TOKEN);
        String user = getUser(context);
        if (user != null) {
            try {
                JSONObject json = new JSONObject(user);
                // Only the fbId field is dropped; every other field of the user JSON is written
                // back unchanged.
                json.remove("fbId");
                editor.putString(KEY_USER, json.toString());
            } catch (JSONException e) {
                // When the user JSON cannot be parsed, the token is still removed and the user
                // string is left as it was.
                NLog.e("Unable to clear the Facebook id");
            }
        }
        editor.commit();
    }
}
