/*
 * Build constants and live feature flags. Each IS_ flag is read from the game prefs on every call,
 * so a value the config pass writes takes effect at the next check, and each defaults to off when
 * absent. Some ids come from prefs with an empty default, while others are fixed return values.
 * MyDebug always logs at debug level.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.valbevia.com.junglerun.nordedex.BuildConfig;

import org.json.JSONObject;

/*
 * Build constants and the feature flags that LoadingScreenHelper's config pass stores in prefs.
 */
public class MyConstants {

	public static JSONObject configJson = null;
	public static boolean bDebugDevice = false;

	private static final String TAG = "MyConstants";

	public static void MyDebug(String msg) {
		MyDebug(TAG, msg);
	}

	public static void MyDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static boolean IS_OEM_BUILD() {
		// Always false here.
		return false;
	}

	/**
	 * Every IS_ flag goes through this helper, using the AppActivity instance as the context, so
	 * that activity must already exist.
	 */
	private static boolean flag(String key, boolean defaultValue) {
		return PrefHelper.getBoolForKey(AppActivity.getInstance(), key, defaultValue);
	}

	public static boolean IS_INCENT_ON() { return flag("IncentOn", false); }
	public static boolean IS_INTERSTITIAL_ON() { return flag("interstitialOn", false); }
	/**
	 * The key is built per index: index 3 reads "interstitialOnAtIndex_3".
	 */
	public static boolean IS_INTERSTITIAL_ON_AT_INDEX(int i) { return flag("interstitialOnAtIndex_" + i, false); }
	public static boolean IS_ADMOB_INT_ON() { return flag("is_im_admob_On", false); }
	public static boolean IS_ZAPR_INT_ON() { return flag("is_im_zapr_On", false); }
	public static boolean IS_VMAX_INT_ON() { return flag("is_im_vmax_On", false); }
	public static boolean IS_79_INT_ON() { return flag("is_im_79_On", false); }
	public static boolean IS_MOBVISTA_INT_ON() { return flag("is_im_mobvista_On", false); }
	public static boolean IS_INCENT79_ON() { return flag("Incent79OnV67", false); }
	public static boolean IS_INCENTPOKKT_ON() { return flag("IncentPokktOnV67", false); }
	public static boolean IS_VMAXVID_ON() { return flag("IncentVmaxVidOnV67", false); }
	public static boolean IS_ZAPRVID_ON() { return flag("IncentZaprVidOnV70", false); }
	public static boolean IS_UNITY_VID_ON() { return flag("IncentUnityVidOnV91", false); }
	public static boolean IS_FLURRY_ON() { return flag("AnalyticsFlurryOn", false); }

	public static String GET_MY_PACKAGE_NAME() {
		// The id comes from the build, not from the context at run time.
		return BuildConfig.APPLICATION_ID;
	}

	public static String GET_ADMOB_INT_ID() {
		// Returns an empty string when the config pass stored no id.
		return PrefHelper.getStringForKey(AppActivity.getInstance(), "admob_im_id", "");
	}

	public static String GET_UNITY_VM_ID() {
		return PrefHelper.getStringForKey(AppActivity.getInstance(), "unity_vm_id", "");
	}

	public static String GET_MY_79_PUBLISHER_ID() {
		return "0000";
	}

	public static String GET_MY_TELLALIN_APP_ID() {
		return "00000000000000000000000000000000";
	}

	public static String GET_MY_TELLALIN_SEC_KEY() {
		return "00000000000000000000000000000000";
	}
}
