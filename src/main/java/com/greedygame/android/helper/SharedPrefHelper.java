/*
 * Lazily created singleton over one private preferences file, with typed get, add and remove
 * helpers. The first call needs GreedyGameAgent.getAppContext to be set.
 */
package com.greedygame.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.greedygame.android.agent.GreedyGameAgent;

import java.util.Map;

/**
 * The SDK's own shared preferences.
 */
public class SharedPrefHelper {

    private static final String PREFS_NAME = "greedygame_prefs";
    private static SharedPrefHelper mInstance;
    private final SharedPreferences mPrefs;

    private SharedPrefHelper(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized SharedPrefHelper getSharedPrefHelper() {
        if (mInstance == null) {
            mInstance = new SharedPrefHelper(GreedyGameAgent.getAppContext());
        }
        return mInstance;
    }

    public String getPrefs(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public boolean getPrefs(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void add(String key, String value) {
        // apply writes to disk in the background but updates memory at once, so a following
        // getPrefs already sees the value.
        mPrefs.edit().putString(key, value).apply();
    }

    public void add(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }

    public Map<String, ?> getAll() {
        return mPrefs.getAll();
    }
}
