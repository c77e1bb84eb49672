/*
 * Keeps app and device details in static fields that stay null or zero until loadContextInfo and
 * loadDeviceInfo have run. getNetworkType, by contrast, asks the system on every call.
 */
package com.dorvero.android.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Device and connection details the ad code reads before choosing a media file.
 */
public class Utility {

	public static String packageName;
	public static String appVersion;
	public static String deviceModel;
	public static int screenWidth;
	public static int screenHeight;

	public static void loadContextInfo(Context context) {
		packageName = context.getPackageName();
		try {
			// If the lookup fails, appVersion is left as an empty string rather than null.
			appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			appVersion = "";
		}
	}

	public static void loadDeviceInfo(Context context) {
		deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// These are raw pixel sizes, as the resources report them at the time this runs.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	/**
	 * "1" on Wifi, "2" on a mobile connection, "0" when offline or unknown.
	 */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "0";
			}
			// Any connected type other than Wifi, Ethernet for example, counts as mobile and gives
			// "2".
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
		} catch (Exception e) {
			return "0";
		}
	}
}
