/*
 * Acts as a launch screen that, unless the activity was only brought to the front of an existing
 * task, clears a start flag through PrefHelper, hands straight off to AppActivity and closes
 * itself. It keeps a static reference to itself in app, which the static helpers use as their
 * Context. The static apply*Param helpers, driven by applyDefaults, write a long list of
 * preference keys in one of two modes chosen by the stored isDefaultSet flag. The first pass
 * stores built-in defaults, and later passes copy any matching values from MyConstants.configJson.
 * GetParseConfig runs these passes in the order they need.
 */
package org.cocos2dx.cpp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.valbevia.com.junglerun.nordedex.R;

import org.json.JSONException;

public class LoadingScreen extends Activity {

	/**
	 * Tag string for this screen's log output.
	 */
	final String logTag = "LoadingScreen";

	boolean initialized = false;
	/**
	 * Holds this activity once onCreate gets past its early return, and is then copied into app.
	 */
	private LoadingScreen mActivity;

	/**
	 * Shared Context for the static helpers here: PrefHelper calls and getSystemService all go
	 * through it. It stays null until onCreate reaches the assignment below, and an early return
	 * in onCreate leaves it as it was.
	 */
	public static Activity app = null;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Masks the intent flags with FLAG_ACTIVITY_BROUGHT_TO_FRONT. A non-zero result means an
		// existing task was only brought forward, so the screen closes at once without setting app
		// or loading anything.
		if(0 != (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) {
			finish();
			return;
		}

		setContentView(R.layout.loading_screen);
		mActivity = this;
		// Must happen before startLoading, because the PrefHelper calls that follow pass app as
		// their Context.
		app = mActivity;
		startLoading();
	}

	/*
	 * Resets the start flag and continues to the SDK initialization
	 */
	private void startLoading() {
		// Written false on every fresh launch, before the hand-off, so anything that later reads
		// isAppActivityStarted starts from false.
		PrefHelper.setBoolForKey(LoadingScreen.app, "isAppActivityStarted",
				false);

		MyConstants.MyDebug("APP_FLOW", "LoadingScreen onCreate");

		// Leads straight into switchToInGame, so the hand-off happens during onCreate with no
		// wait.
		initNordedexSDK();
	}

	private void initNordedexSDK() {
		switchToInGame();
	}

	public void switchToInGame() {
		// Targets AppActivity in the same package through an explicit class reference.
		Intent intent = new Intent(this, org.cocos2dx.cpp.AppActivity.class);
		// CLEAR_TOP means that if an AppActivity instance is already in the task, the activities
		// above it are closed and it is brought forward instead of being stacked again.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Removes the loading screen from the back stack, so pressing back in the game does not
		// return here.
		finish();
	}

	/*
	 * Checks if we have an active network connection now
	 *
	 * @return true if there is, false otherwise
	 */
	public static boolean isNetworkAvailableNow() {
		// Requires app to be non-null, so onCreate must have run first; otherwise the
		// getSystemService call on it throws.
		ConnectivityManager connectivityManager = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which yields false
		// here. A network that is still connecting counts as available.
		boolean isAvailable = activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
		return isAvailable;
	}

	/*
	 * Applies the config values; on the first run the defaults are stored
	 * before the config pass
	 */
	public void GetParseConfig() {
		// On a first run isDefaultSet is false, so this pass stores every default and ends by
		// setting the flag. The unconditional call that follows then takes the config branch.
		// Trace: first run gives two passes (defaults, then config); later runs give only the
		// config pass.
		if (!PrefHelper.getBoolForKey(app, "isDefaultSet", false)) {
			applyDefaults();
		}
		applyDefaults();
	}

	/*
	 * Applies the boolean parameters
	 *
	 * @param key - parameter key
	 *
	 * @param defValue - default value
	 */
	static void applyBoolParam(String key, boolean defValue) {
		// The flag picks the mode. While it is false, the default is written without looking at
		// the config. Once it is true, only keys that are present in configJson are overwritten.
		if (!PrefHelper.getBoolForKey(LoadingScreen.app, "isDefaultSet", false)) {
			PrefHelper.setBoolForKey(LoadingScreen.app, key, defValue);
		} else {
			try {
				// A null configJson, or a missing key, leaves the stored value as it is, whether
				// that is the earlier default or an earlier config value.
				if (MyConstants.configJson != null
						&& MyConstants.configJson.has(key)) {
					// getBoolean accepts a JSON boolean or the strings true/false. Any other value
					// throws JSONException.
					PrefHelper.setBoolForKey(LoadingScreen.app, key,
							MyConstants.configJson.getBoolean(key));
				}
			} catch (JSONException e) {
				MyConstants.MyDebug("EXCEPTION", "" + e);
				// The return skips the log line, and the preference keeps whatever value it held
				// before.
				return;
			}
			Log.d("PARSE", key + " "
					+ PrefHelper.getBoolForKey(LoadingScreen.app, key, defValue));
		}
	}

	/*
	 * Applies the Integer parameters
	 *
	 * @param key - parameter key
	 *
	 * @param defValue - default value
	 */
	static void applyIntParam(String key, int defValue) {
		if (!PrefHelper.getBoolForKey(LoadingScreen.app, "isDefaultSet", false)) {
			PrefHelper.setIntegerForKey(LoadingScreen.app, key, defValue);
		} else {
			try {
				if (MyConstants.configJson != null
						&& MyConstants.configJson.has(key)) {
					// getInt coerces numbers and numeric strings and truncates fractions, so a
					// config value of 60.7 is stored as 60. A non-numeric value throws.
					PrefHelper.setIntegerForKey(LoadingScreen.app, key,
							MyConstants.configJson.getInt(key));
				}

			} catch (JSONException e) {

				MyConstants.MyDebug("EXCEPTION", "" + e);
				// As in the boolean case, a bad value leaves the old preference in place and is
				// not logged.
				return;
			}
			Log.d("PARSE", key + " "
					+ PrefHelper.getIntegerForKey(LoadingScreen.app, key, defValue));
		}
	}

	/*
	 * Applies the String parameters
	 *
	 * @param key - parameter key
	 *
	 * @param defValue - default value
	 */
	static void applyStringParam(String key, String defValue) {
		if (!PrefHelper.getBoolForKey(LoadingScreen.app, "isDefaultSet", false)) {
			PrefHelper.setStringForKey(LoadingScreen.app, key, defValue);
		} else {
			try {
				if (MyConstants.configJson != null
						&& MyConstants.configJson.has(key)) {
					// getString converts a non-string config value to its text form, so a number 5
					// is stored as "5".
					PrefHelper.setStringForKey(LoadingScreen.app, key,
							MyConstants.configJson.getString(key));
				}

			} catch (JSONException e) {
				MyConstants.MyDebug("EXCEPTION", "" + e);
				return;
			}
			Log.d("PARSE", key
					+ PrefHelper.getStringForKey(LoadingScreen.app, key, defValue));
		}
	}

	/*
	 * Applies the default parameters
	 */
	static void applyDefaults() {

		// Each call writes one key. The mode it takes is decided by isDefaultSet, which is only
		// set at the end of this method, so every key in one call follows the same branch.
		applyStringParam("Target", "ps");
		// ////////// check version on build //////////////////
		applyStringParam("Versionno", "1.0.0");
		applyIntParam("VerstionCode", 2);

		applyBoolParam("IncentOn", true);

		applyBoolParam("interstitialOn", true);
		applyIntParam("Interstitialdelay", 60);

		applyBoolParam("IncentPokktOnV67", true);
		applyBoolParam("IncentAdcolonyOn", true);

		applyBoolParam("IntFacebookOn", false);
		applyBoolParam("IntAdmobOn", false);
		applyBoolParam("IntChartboostOn", false);

		applyBoolParam("IntAdcolonyOn", false);
		applyBoolParam("IntInmobiOn", false);
		applyBoolParam("IntIronsourceOn", false);

		applyBoolParam("MediationAdmobOn", true);
		applyBoolParam("MediationVenisoOn", false);

		applyBoolParam("NativeFacebookOn", false);
		applyBoolParam("NativeGreedyOn", false);

		applyBoolParam("AnalyticsFlurryOn", true);
		applyBoolParam("AnalyticsGoogleOn", true);
		applyBoolParam("AnalyticsFuseboxxOn", false);

		applyBoolParam("SocialWrapperOn", false);

		applyBoolParam("PbLeaderboard", false);
		applyBoolParam("PbAchievements", false);
		applyBoolParam("PbChallengesOn", false);

		applyBoolParam("SavemeIncentOn", true);
		applyBoolParam("SavemecurrencyOn", true);
		applyIntParam("Savemecurrencyvalue", 500);
		applyIntParam("SavemecurrencyIncrvalue", 500);
		applyBoolParam("SavetimerOn", true);
		applyIntParam("Savemetime", 10);
		applyIntParam("Savemecount", 10);

		applyBoolParam("EnergyOn", true);
		applyIntParam("Energylossperplay", 10);
		applyIntParam("Energygainpermin", 1);
		applyBoolParam("EnergyIncentVideoOn", true);
		applyIntParam("Energyrefillcurrencyvalue", 500);

		applyBoolParam("Updatemandatory", false);
		applyBoolParam("Showupdatemessage", false);
		applyStringParam("Updatemessage",
				"Lots of new feature in the latest build! please update the game");

		applyBoolParam("DailyloginbonusOn2", true);
		applyBoolParam("DailyloginbonusOn", true);

		// ------- Gameplay stuff ---------//
		applyIntParam("Startspeed", 3);
		applyIntParam("groundSpeedConstant", 5);
		applyIntParam("AirSpeedConstant", 8);
		applyIntParam("SpeedIncr", 1);

		applyBoolParam("is9GameOn", false);

		applyIntParam("pb_delta", 20);
		applyIntParam("pb_epsilon", 10);

		// playblazer
		applyBoolParam("Incent79OnV67", true);
		applyBoolParam("IncentSuperSonicOn", true);
		applyBoolParam("isPlayBlazerOn", true);

		applyStringParam(
				"PB_BASE_URL",
				"https://api.playblazer.com/v1/app/"
		);

		// cross-promo
		applyBoolParam("crossPromoOn", true);
		applyStringParam("crossPromoPath",
				"http://games-service.example/service/cp/");

		// energy scheme
		applyIntParam("EnergylossperplayV19", 10);
		applyIntParam("EnergyRefillSecondsV19", 600);
		applyIntParam("EnergyRefillAmountV19", 10);

		// inapp energy refill and no ads
		applyBoolParam("isInAppNoAdsOn", true);
		applyBoolParam("isInAppEnergyRefillOn", true);

		applyBoolParam("isCPIncentDownloadAvailable", true);
		applyStringParam("cpIncentDownloadPath",
				"http://games-service.example/service/cp_incentdownload/");
		applyStringParam("cpIncentDownloadPackages",
				"com.nordedex.ThroneOfBali,com.nordedex.cbchallenge");

		// discountonenergy on inapp
		applyIntParam("energyOnInApp", 100);
		// discountonenergy on video
		applyIntParam("energyOnVid", 20);

		applyIntParam("energyOnInstall", 100);

		// SDK and store settings
		applyBoolParam("isNzSdkInAppEnergyRefillOnV47", false);
		applyBoolParam("isNazaraStoreOnV47", false);
		// This default is not a constant: it comes from MyConstants.IS_OEM_BUILD(), so it follows
		// the build type.
		applyBoolParam("isNazaraSdkOnV47", MyConstants.IS_OEM_BUILD());

		// interstitial setting on index
		applyBoolParam("interstitialOnAtIndex_0", true);
		applyBoolParam("interstitialOnAtIndex_1", true);
		applyBoolParam("interstitialOnAtIndex_2", true);
		applyBoolParam("interstitialOnAtIndex_3", true);


		applyBoolParam("isBee7SDKOn", false);

		applyIntParam("img_bubble_index", 1);

		applyIntParam("bee7_bubble_index", 1);

		applyIntParam("total_easy_patterns", 5);
		applyIntParam("total_medium_patterns", 10);

		applyStringParam("StrBranchShare", "Check this game...");

		applyIntParam("coins_to_unlock_chars_0", 1000);
		applyIntParam("coins_to_unlock_chars_1", 1000);
		applyIntParam("coins_to_unlock_chars_2", 5000);
		applyIntParam("coins_to_unlock_chars_3", 10000);

		applyBoolParam("isLeaderboardOn", true);

		applyBoolParam("isTreasureDataOn", true);

		applyBoolParam("isShopOnV61", false);

		applyBoolParam("enableCrossPromoGamesV94", true);

		applyIntParam("cp_session_freq", 5);
		applyIntParam("cp_retry_freq", 5);
		applyBoolParam("cp_enable_start", true);
		applyBoolParam("cp_enable_retry", true);
		applyBoolParam("cp_enable_end", true);

		applyBoolParam("isKidsTVOnV90", false);

		// video manager
		applyIntParam("vm_index_tellalin", 0);
		applyIntParam("vm_index_79", 1);
		applyIntParam("vm_index_vmax", 2);
		applyIntParam("vm_index_inmobi", 3);
		applyIntParam("vm_index_zapr", 4);
		applyIntParam("vm_index_start", 0);

		applyBoolParam("isPriorityBased", true);
		applyBoolParam("IncentInMobiVidOnV67", true);
		applyBoolParam("IncentVmaxVidOnV67", true);

		// Writes Incent79OnV67 and IncentPokktOnV67 again with the same defaults as earlier in
		// this method, so the stored result is unchanged.
		applyBoolParam("Incent79OnV67", true);
		applyBoolParam("IncentPokktOnV67", true);
		applyBoolParam("IncentZaprVidOnV70", true);

		applyBoolParam("isZaprPolicyLinkOnV70", false);

		// branding
		applyBoolParam("isBrandingOn", false);

		applyBoolParam("isMakeAWishOnV90", false);

		//TEST STUFF
		applyIntParam("test_int", 1);
		applyStringParam("debug_device_list", "");

		applyStringParam("url_cbshop",
				"http://shop.example/store_mobile/mobile/third_party_app/store_page.php");

		// Interstitial manager
		applyIntParam("intm_index_79", 0);
		applyIntParam("intm_index_zapr", 2);
		applyIntParam("intm_index_vmax", 3);
		applyIntParam("intm_index_mobvista", 4);
		// A later call for the same key overwrites this one. In the defaults pass intm_index_max
		// ends at 4 from the call further down, and in the config pass both calls read the same
		// config value.
		applyIntParam("intm_index_max", 5);
		applyIntParam("intm_index_start", 0);
		applyBoolParam("is_im_79_On", true);
		applyBoolParam("is_im_inmobi_On", true);
		applyBoolParam("is_im_zapr_On", true);
		applyBoolParam("is_im_vmax_On", true);
		applyBoolParam("is_im_mobvista_On", true);

		// video Manager settings

		applyBoolParam("isVidOnStartRunOn", true);
		applyIntParam("freq_vid_run_end", 3); //show video after how many run

		applyBoolParam("isGreedyGameOnV90", false);

		// Unity Ads
		applyIntParam("vm_index_unity", 1);
		applyBoolParam("IncentUnityVidOnV91", true);

		applyStringParam("admob_im_id",
				"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
		);
		applyStringParam("unity_vm_id", "UNITY_GAME_ID");
		// Unity Ads Code End

		applyIntParam("max_count_cup_1", 3);
		applyIntParam("max_count_cup_2", 5);
		applyIntParam("max_count_cup_3", 10);

		applyIntParam("cup_freq_counter", 3);

		applyBoolParam("isBGTintOn", true);

		applyStringParam("val_bgtint", "30,254,207,102|30,65,75,101|30,127,238,245");
		applyStringParam("val_bggradient", "255,255,255,255");

		applyBoolParam("IncentIronSrcVidOnV92", true);

		applyIntParam("count_dwl_gift_laddoos", 100);
		applyIntParam("feq_dwl_gift_box", 5);
		applyIntParam("freq_dettol_jingle", 5);

		applyStringParam("dfp_int_id",
				"/NETWORK_CODE/test_promotion_19");

		applyBoolParam("isIMAVideoOn", true);

		applyStringParam("dfp_vast_url",
				"https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/NETWORK_CODE/adunit_cbjrlight_apollo&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]");

		applyBoolParam("isVootTVOn", false);

		applyBoolParam("is_im_ironsrc_On", true);

		applyIntParam("intm_index_ironsrc", 0);

		applyBoolParam("is_im_dfp_ncr_voot_On", false);
		applyIntParam("intm_index_dfp_ncr_voot", 1);

		applyIntParam("intm_index_admob", 2);
		applyBoolParam("is_im_admob_On", true);

		applyBoolParam("is_im_dfp_ncr_On", true);
		applyIntParam("intm_index_dfp_ncr", 3);

		applyBoolParam("is_im_dfp_html_ns_On", true);
		applyIntParam("intm_index_html_ns", 4);

		applyBoolParam("isFbLikeOn", false);

		// The last write to intm_index_max, so its default ends at 4 rather than 5.
		applyIntParam("intm_index_max", 4);

		// video Manager settings
		applyIntParam("vm_index_ironsrc", 0);
		applyIntParam("vm_index_imavideo", 1);
		// Likewise, this vm_index_max call runs after earlier vm_index_* defaults, and last write
		// wins for any repeated key.
		applyIntParam("vm_index_max", 2);

		applyBoolParam("isBackEnabledImaVid", false);

		applyStringParam("dfp_ncr_applist","com.junesoftware.nordedex.cbrace," +
				"com.junesoftware.nordedex.cbtoy," +
				"com.nordedex.chotabheemthehero");

		applyBoolParam("isForceVideoOn", true);

		applyIntParam("fv_life_count", 1);
		applyIntParam("fv_laddoos_count", 100);
		applyIntParam("fv_skip_time", 4);

		// Must stay last. Setting the flag any earlier would send the remaining keys down the
		// config branch during the first defaults pass, so they would never receive their
		// defaults.
		PrefHelper.setBoolForKey(LoadingScreen.app, "isDefaultSet", true);
	}

	/**
	 * Only forwards the permission result to the base class; this screen does not act on it.
	 */
	@Override
	@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * This and the following lifecycle overrides only call through to Activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
