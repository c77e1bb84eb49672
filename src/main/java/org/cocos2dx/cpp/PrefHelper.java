/*
 * Thin typed getters and setters over one private preferences file. Each call opens the file by
 * name, and each setter commits synchronously, so a write is visible to the next read once the
 * setter returns.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * Reads and writes the game's preferences: the Cocos2dxPrefsFile store that the engine's
 * UserDefault and the game share.
 */
public class PrefHelper {

	public static final String PREFS_NAME = "Cocos2dxPrefsFile";

	/**
	 * Package-private so that Prefs can reach the raw store for its generic lookup.
	 */
	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolForKey(Context context, String key, boolean defaultValue) {
		// The typed SharedPreferences getters throw ClassCastException when the key holds a value
		// of another type.
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static void setBoolForKey(Context context, String key, boolean value) {
		// commit writes to disk on the calling thread before returning.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getIntegerForKey(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static void setIntegerForKey(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static String getStringForKey(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void setStringForKey(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static long getLongForKey(Context context, String key, long defaultValue) {
		return prefs(context).getLong(key, defaultValue);
	}

	public static void setLongForKey(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}
}
