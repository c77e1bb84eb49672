/*
 * Stores, removes and reads a single key in a private preferences file, which is opened again on
 * every call. commit writes before it returns, and the getter gives null when nothing is stored.
 */
package com.dq.rocq;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the GCM registration id the push service was given, in the "rocq" preferences. */
public class RegistrationManager {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("rocq", Context.MODE_PRIVATE);
	}

	public static void storeRegistrationId(String registrationId, Context context) {
		prefs(context).edit().putString("gcm_id", registrationId).commit();
	}

	public static void clearRegistrationId(Context context) {
		prefs(context).edit().remove("gcm_id").commit();
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("gcm_id", null);
	}
}
