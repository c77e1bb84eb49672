/*
 * Static debug switches and logging. log prints only when either enabled or logEnabled is set,
 * logEvent always prints, and isTrackingEnabled reads the tracking flag from the game prefs.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import java.util.HashMap;

/*
 * Debug and tracking switches shared by the ad adapters and the install receivers.
 */
public class DebugConfig {

	private static final String TAG = "DebugConfig";

	public static boolean enabled = false;
	public static boolean isDebug = false;
	public static boolean logEnabled = false;

	public static boolean isTestMode() {
		return isDebug;
	}

	/*
	 * Event tracking follows the isTreasureDataOn config flag (on by default).
	 */
	public static boolean isTrackingEnabled() {
		// Before any activity exists, tracking counts as on, since there is no context to read the
		// flag from.
		return AppActivity.getInstance() == null
				|| PrefHelper.getBoolForKey(AppActivity.getInstance(), "isTreasureDataOn", true);
	}

	public static void log(String msg) {
		if (enabled || logEnabled) {
			Log.d(TAG, msg);
		}
	}

	public static void logEvent(String event, HashMap properties) {
		Log.i(TAG, event + " " + properties);
	}
}
