/*
 * Pass-through methods onto PrefHelper, so reads and writes here use the same keys as the game and
 * Prefs.
 */
package org.cocos2dx.cpp;

import android.content.Context;

/*
 * The older receivers' view of the Cocos2dxPrefsFile store.
 */
public class PrefsHelper {

	public static void putString(Context context, String key, String value) {
		PrefHelper.setStringForKey(context, key, value);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return PrefHelper.getBoolForKey(context, key, defaultValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return PrefHelper.getIntegerForKey(context, key, defaultValue);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return PrefHelper.getStringForKey(context, key, defaultValue);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		// Throws ClassCastException if the key holds an int rather than a long.
		return PrefHelper.getLongForKey(context, key, defaultValue);
	}
}
