/*
 * Adds a generic get over the same store that tolerates type mismatches, plus pass-through
 * setters.
 */
package org.cocos2dx.cpp;

import android.content.Context;

/*
 * Typed access to the Cocos2dxPrefsFile store: get returns the stored value of the default's type.
 */
public class Prefs {

	@SuppressWarnings("unchecked")
	public static <T> T get(Context context, String key, T defaultValue) {
		Object stored = PrefHelper.prefs(context).getAll().get(key);
		// A missing key or a value of another type gives the default instead of a
		// ClassCastException: a stored "5" with default 0 returns 0. A null default accepts any
		// stored value.
		if (stored == null || defaultValue != null && !defaultValue.getClass().isInstance(stored)) {
			return defaultValue;
		}
		return (T) stored;
	}

	public static void put(Context context, String key, String value) {
		PrefHelper.setStringForKey(context, key, value);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PrefHelper.setBoolForKey(context, key, value);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return PrefHelper.getStringForKey(context, key, defaultValue);
	}
}
