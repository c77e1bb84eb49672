/*
 * Static settings and helpers shared by the rewards client: a switchable server base url, the
 * device id, a connectivity check and tagged logging.
 */
package com.nordedex.rewardsmodule;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

/* Settings and helpers of the rewards client: the server's base url, device id, connectivity, log. */
public class RMUtils {
	public static String LIVE_URL = "https://rewards.example/api/v1/";
	public static String STAGING_URL = "https://rewards-staging.example/api/v1/";
	/**
	 * Starts as STAGING_URL until setBaseUrlToLive(true) is called; it is a plain public static
	 * field, so any code may also overwrite it directly.
	 */
	public static String baseUrl = STAGING_URL;

	public static void setBaseUrlToLive(boolean live) {
		baseUrl = live ? LIVE_URL : STAGING_URL;
	}

	/**
	 * Reads the platform ANDROID_ID secure setting through the activity's content resolver.
	 */
	public static String getDeviceID(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * False when the connectivity service is missing or there is no active network; true only when
	 * the active network reports connected.
	 */
	public static boolean isConnectingToInternet(Activity activity) {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null)
			return false;
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Level "e" writes an error entry; any other level, null included, writes a verbose one, both
	 * under the RewardsModule tag.
	 */
	public static void printLog(String level, String message) {
		if ("e".equals(level))
			Log.e("RewardsModule", message);
		else
			Log.v("RewardsModule", message);
	}
}
