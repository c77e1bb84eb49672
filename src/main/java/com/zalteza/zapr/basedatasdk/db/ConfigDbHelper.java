/*
 * Reads single config records by key through the config provider and converts them to long,
 * boolean or string, returning the given default when nothing usable is stored; it also deletes
 * records by key. Every read asks the provider again, so nothing is cached here.
 */
package com.zalteza.zapr.basedatasdk.db;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zalteza.zapr.basesdk.Log;

/**
 * Typed reads (with defaults) and deletes of single records of the config store, through its
 * content provider.
 */
public class ConfigDbHelper {
    private static final String TAG = "ConfigDbHelper";
    private static ConfigDbHelper instance;
    private final Context mAppContext;

    private ConfigDbHelper(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static synchronized ConfigDbHelper getInstance(Context context) {
        // The singleton is rebuilt whenever a call brings a different application context, so
        // reads always go through the current one.
        if (instance == null || instance.mAppContext != context.getApplicationContext()) {
            instance = new ConfigDbHelper(context);
        }
        return instance;
    }

    private Object get(String key) {
        Bundle data = ConfigContentProvider.getRecordsFromConfigContentProvider(mAppContext,
                mAppContext.getContentResolver(), new String[]{key});
        // A missing bundle and a missing key both yield null, which every opt method maps to its
        // default.
        return data == null ? null : data.get(key);
    }

    public long optLong(String key, long defaultValue) {
        Object value = get(key);
        // Numbers are truncated, so a stored 12.7 gives 12.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // Text is parsed, so "360" gives 360, while "abc" or "12.7" fall back to the default.
            return value == null ? defaultValue : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        // Only "true" in any case reads as true; a stored "yes" or "1" reads as false rather than
        // as the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    public String optString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }

    public boolean deleteRecordFromDb(String key) {
        try {
            Uri uri = ConfigContentProvider.getContentUri(mAppContext);
            // True only when a URI exists and at least one row was removed; any exception is
            // logged and returns false.
            return uri != null && mAppContext.getContentResolver().delete(uri, null, new String[]{key}) > 0;
        } catch (Exception e) {
            Log.e(TAG, "Error deleting " + key);
            Log.printStackTrace(e);
            return false;
        }
    }
}
