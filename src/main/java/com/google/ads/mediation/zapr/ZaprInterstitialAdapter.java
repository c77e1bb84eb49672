/*
 * Bridges a mediation interstitial request to the Zapr SDK: requestInterstitialAd parses the JSON
 * server parameter, starts or stops the Zapr SDK, configures a ZaprInterstitialAd and starts a
 * load. The SDK's callbacks come back through mZaprInterstitialAdEventListener, which forwards
 * them to the stored mediation listener and maps Zapr failure codes to AdRequest error codes.
 * showInterstitial displays the loaded ad and onDestroy releases it. Every step is reported
 * through logEvent, which builds a parameter map from static counters in NSDKAdMob.AdMobMediation
 * and sends it to NSDKAdMob.logFunnelEvent on a background thread.
 */
package com.google.ads.mediation.zapr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.zalteza.zapr.acrsdk.Zapr;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAd;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAdEventListener;
import com.zalteza.zapr.bannersdk.ZaprUiUtils;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.model.UserInfo;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaprInterstitialAdapter implements CustomEventInterstitial {

	/**
	 * TAG for logging at class level.
	 */
	private static final String TAG = ZaprInterstitialAdapter.class.getSimpleName();

	/**
	 * ZaprInterstitialAd instance
	 */
	private ZaprInterstitialAd mZaprInterstitialAd;

	/**
	 * CustomEventInterstitialListener instance
	 */
	private CustomEventInterstitialListener mInterstitialListener;

	/**
	 * Key of the ad unit id in the server parameter. Required, it cannot be
	 * null or empty.
	 */
	private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";

	/**
	 * Key of the runtime permission request setting in the server parameter.
	 * Optional, can be null or empty.
	 */
	private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";

	/**
	 * Key of the in-app browser setting in the server parameter. Optional, can
	 * be null or empty. Default is enabled.
	 */
	private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";

	/**
	 * Key of the log level in the server parameter. Optional, can be null or
	 * empty. Default is {@link Log.LOG_LEVEL#verbose}.
	 */
	private static final String JSON_KEY_LOG_LEVEL = "logLevel";

	/**
	 * Key of the ad server URL in the server parameter. Optional, can be null
	 * or empty.
	 */
	private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";

	/**
	 * Check for Zapr SDK enable
	 */
	private boolean zapr_sdk_enable = false;

	private Context mContext;
	/**
	 * Elapsed milliseconds since the last "requested" event, recomputed by logEvent for every
	 * other action.
	 */
	long millisSinceRequest = 0;
	/**
	 * Wall-clock time of the last "requested" event; it stays 0 until one is logged, so earlier
	 * events report seconds since the epoch as action_time.
	 */
	long requestTimeMillis = 0;
	private String action_time = null;
	/**
	 * showTimeMillis is set by the "show_interstitial" event and read on "closed";
	 * adDurationSeconds is reset to 0 at the end of every logEvent call.
	 */
	long showTimeMillis = 0, adDurationSeconds = 0;
	/**
	 * One map reused by every logEvent call; it is cleared and refilled each time, so a copy is
	 * handed to the background thread.
	 */
	HashMap<String, String> eventParams = new HashMap<String, String>();

	@Override
	public void requestInterstitialAd(Context context,
			CustomEventInterstitialListener listener,
			java.lang.String serverParameter,
			MediationAdRequest mediationAdRequest,
			Bundle customEventExtras) {
		// Clears the shared loaded-network marker; the load callback sets it to "zaprads" and the
		// failure callback clears it again.
		NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
		String adUnitId = null;
		String permRequestStr = null;
		String useInAppBrowserStr = null;
		String adServerUrl = null;
		String logLevelStr = null;
		boolean isTestModeEnabled = false;
		boolean isLocationDectionEnabled = true;
		
		mContext = context;
		Log.LOG_LEVEL mLogLevel = Log.LOG_LEVEL.none;
		// Counts each interstitial request; logEvent reports the running value as admob_priority.
		NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial++;

		mInterstitialListener = listener;
		// An empty server parameter leaves adUnitId null, so the request fails at once with
		// ERROR_CODE_INTERNAL_ERROR.
		if (!TextUtils.isEmpty(serverParameter)) {
			try {
				logEvent("initialize", null);

				JSONObject parameters = new JSONObject(serverParameter);

				// optBoolean returns false when "zapr_sdk" is missing, so a parameter without it
				// kills the SDK.
				zapr_sdk_enable = parameters.optBoolean("zapr_sdk");
				
				Zapr zapr = new Zapr(mContext);
				zapr.setLocationAccess(false);
				
				// ZaprRVAdapter.ZAPR_SDK_ON is a static flag, so start() runs only when the flag
				// is false, and killSdk() always clears it.
				if(!zapr_sdk_enable) {
					NSDKUtils.log("e", TAG+" :: Zapr killSdk() called...");
					zapr.killSdk();
					ZaprRVAdapter.ZAPR_SDK_ON = false;
				} else if(!ZaprRVAdapter.ZAPR_SDK_ON) {
					NSDKUtils.log("e", TAG+" :: Zapr start() called...");
					zapr.start();
					ZaprRVAdapter.ZAPR_SDK_ON = true;
				} else {
					NSDKUtils.log("e", TAG+" :: Zapr start() already started...");
				}
				
				adUnitId = parameters.optString(JSON_KEY_AD_UNIT_ID);
				permRequestStr = parameters
						.optString(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
				useInAppBrowserStr = parameters
						.optString(JSON_KEY_USE_IN_APP_BROWSER);

				adServerUrl = parameters.optString(JSON_KEY_AD_SERVER_URL, null);

				logLevelStr = parameters.optString(JSON_KEY_LOG_LEVEL,
						"verbose");

				isTestModeEnabled = parameters.optBoolean("testAds", false);
				// A missing "detectLocation" key gives false, replacing the initial true.
				isLocationDectionEnabled = parameters.optBoolean("detectLocation", false);

				if (!TextUtils.isEmpty(logLevelStr)) {
					// valueOf needs an exact enum constant name; an unknown value throws
					// IllegalArgumentException, which is caught below. The ad still loads because
					// adUnitId was already read, but the log level stays none.
					mLogLevel = Log.LOG_LEVEL.valueOf(logLevelStr);
				}

				NSDKUtils.log("e", TAG+" :: zapr_sdk - "+zapr_sdk_enable);
				NSDKUtils.log("e", TAG+" :: adUnitId - "+adUnitId);
				NSDKUtils.log("e", TAG+" :: permRequestStr - "+permRequestStr);
				NSDKUtils.log("e", TAG+" :: useInAppBrowserStr - "+useInAppBrowserStr);
				NSDKUtils.log("e", TAG+" :: adServerUrl - "+adServerUrl);
				NSDKUtils.log("e", TAG+" :: logLevelStr - "+logLevelStr);
				NSDKUtils.log("e", TAG+" :: isTestModeEnabled - "+isTestModeEnabled);
				NSDKUtils.log("e", TAG+" :: isLocationDectionEnabled - "+isLocationDectionEnabled);
			} catch (JSONException | IllegalArgumentException
					| NullPointerException e) {
				e.printStackTrace();
				logEvent("fail to initialize", "ADAPTER_CONFIGURATION_ERROR");
				Log.e(TAG,
						"Error while parsing serverParameter string received from adMob. ServerParameter string received: "
								+ serverParameter);
			}
		}
		// Loading goes ahead only with a non-empty ad unit id, whether or not parsing finished.
		if (!TextUtils.isEmpty(adUnitId)) {
			mZaprInterstitialAd = new ZaprInterstitialAd(mContext);
			Log.setLogLevel(mLogLevel);

			mZaprInterstitialAd.setAdUnitId(adUnitId);
			mZaprInterstitialAd.setTestModeEnabled(isTestModeEnabled);
			mZaprInterstitialAd.setLocationDetectionEnabled(isLocationDectionEnabled);

			if (adServerUrl != null) {
				mZaprInterstitialAd.setAdServerUrl(adServerUrl);
			}

			mZaprInterstitialAd
					.setInterstitialAdEventListener(mZaprInterstitialAdEventListener);

			// The final test-mode value comes from the mediation request's testing flag and
			// replaces the value set from "testAds".
			mZaprInterstitialAd.setTestModeEnabled(mediationAdRequest.isTesting());

			UserInfo userInfo = new UserInfo();
			// Only the year of the birthday is passed on, e.g. a birthday in 1990 sets yob to
			// 1990.
			if (mediationAdRequest.getBirthday() != null) {
				Calendar c = Calendar.getInstance();
				c.setTime(mediationAdRequest.getBirthday());
				userInfo.setYob(c.get(Calendar.YEAR));
			}
			// Gender values other than male or female leave the gender unset.
			switch (mediationAdRequest.getGender()) {
				case AdRequest.GENDER_MALE:
					userInfo.setGender("M");
					break;
				case AdRequest.GENDER_FEMALE:
					userInfo.setGender("F");
					break;
			}
			mZaprInterstitialAd.setUserInfo(userInfo);

			if (TextUtils.isEmpty(permRequestStr)
					|| !TextUtils.equals(permRequestStr.trim().toLowerCase(),
							"false")) {
				mZaprInterstitialAd.setRequestForPermissionsEnabled(true);
			} else {
				mZaprInterstitialAd.setRequestForPermissionsEnabled(false);
			}
			// Permission requests are always disabled, whatever the server parameter says
			mZaprInterstitialAd.setRequestForPermissionsEnabled(false);

			// The in-app browser is turned off only by "false", ignoring case and surrounding
			// spaces: " FALSE " disables it, while a missing key, an empty value or "no" enables
			// it.
			if (TextUtils.isEmpty(useInAppBrowserStr)
					|| !TextUtils.equals(
							useInAppBrowserStr.trim().toLowerCase(), "false")) {
				mZaprInterstitialAd.setUseInAppBrowser(true);
			} else {
				mZaprInterstitialAd.setUseInAppBrowser(false);
			}

			logEvent("requested", null);
			mZaprInterstitialAd.loadInterstitialAd();
		} else {
			// With no listener, the failure is neither logged nor reported.
			if (mInterstitialListener != null) {
				logEvent("fail to initialize", null);
				mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			}
		}
	}

	@Override
	public void onDestroy() {
		// The ad exists only if a load was started with an ad unit id.
		if (mZaprInterstitialAd != null) {
			mZaprInterstitialAd.destroy();
		}

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	/**
	 * The Interstitial AdListener
	 */
	private ZaprInterstitialAdEventListener mZaprInterstitialAdEventListener = new ZaprInterstitialAdEventListener() {
		/**
		 * Called when an interstitial ad is loaded successfully.
		 */
		@Override
		public void onInterstitialAdLoaded() {
			// Each callback does nothing when no listener was stored.
			if (mInterstitialListener != null) {
				NSDKAdMob.AdMobMediation.loaded_network_interstitial = "zaprads";
				logEvent("loaded", null);
				mInterstitialListener.onAdLoaded();
			}
		}

		/**
		 * Called when an interstitial ad is shown to the user
		 */
		@Override
		public void onInterstitialAdShown() {
			if (mInterstitialListener != null) {
				logEvent("started", null);
				mInterstitialListener.onAdOpened();
			}
		}

		/**
		 * Called when the interstitial ad is clicked by the user
		 */
		@Override
		public void onInterstitialAdClicked() {
			if (mInterstitialListener != null) {
				logEvent("clicked", null);
				mInterstitialListener.onAdClicked();
			}
		}

		/**
		 * Called when the interstitial ad is closed
		 */
		@Override
		public void onInterstitialAdClosed() {
			if (mInterstitialListener != null) {
				logEvent("closed", null);
				mInterstitialListener.onAdClosed();
			}
		}

		/**
		 * Called when the interstitial ad failed to load. Maps the Zapr error
		 * code to an AdMob error code.
		 * 
		 * @param errorCode
		 *            Zapr error code indicating the reason for failure
		 * @param errorMessage
		 *            Reason of failure in String format
		 */
		@Override
		public void onFailedToLoadInterstitialAd(int errorCode,
				String errorMessage) {
			if (mInterstitialListener != null) {
				NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
				// Zapr failure codes are grouped onto AdRequest errors: 1001 gives no fill, 1002
				// and 1003 give a network error, 1004 and 1009 give an invalid request, and every
				// other code gives an internal error.
				switch (errorCode) {
				case 1001:
					logEvent("fail to load", "NETWORK_NO_FILL");
					mInterstitialListener
							.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
					break;
				case 1002:
				case 1003:
					logEvent("fail to load", "NETWORK_TIMEOUT");
					mInterstitialListener
							.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
					break;
				case 1004:
				case 1009:
					logEvent("fail to load", "NETWORK_INVALID_STATE");
					mInterstitialListener
							.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					break;
				case 1005:
				case 1006:
				case 1007:
				case 1011:
					logEvent("fail to load", "INTERNAL_ERROR");
					mInterstitialListener
							.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
					break;
				default:
					logEvent("fail to load", "INTERNAL_ERROR");
					mInterstitialListener
							.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
					break;
				}
			}
		}
	};

	/**
	 * Shows the loaded interstitial ad, if any.
	 */
	@Override
	public void showInterstitial() {

		// Logging "show_interstitial" first records showTimeMillis, which the "closed" event later
		// uses to compute ad_time.
		if (mZaprInterstitialAd != null) {
			logEvent("show_interstitial", null);
			mZaprInterstitialAd.showInterstitialAd();
			ZaprUiUtils mZaprUiUtils = new ZaprUiUtils();
			mZaprUiUtils.updateUi(mContext);
		}
	}

	private void logEvent(String action, String error_msg) {
		if (eventParams.size() > 0)
			eventParams.clear();
		eventParams.put("ad_network", "zaprads");
		eventParams.put("ad_type", "interstitial");
		eventParams.put("action", action);

		action_time = null;
		// "requested" measures from NSDKAdMob's init time, and every other action measures from
		// the last request: a request made 12,345 ms after init logs action_time "12".
		if (action.equalsIgnoreCase("requested")) {
			requestTimeMillis = System.currentTimeMillis();
			action_time = ""
					+ ((requestTimeMillis - NSDKAdMob.AdMobMediation.admob_init_time) / 1000);
		} else {
			millisSinceRequest = System.currentTimeMillis() - requestTimeMillis;
			action_time = "" + (millisSinceRequest / 1000);
		}

		if (action_time != null && !action_time.isEmpty())
			eventParams.put("action_time", action_time);

		// For example, closing 7,900 ms after the show event logs ad_time "7".
		if (action.equalsIgnoreCase("show_interstitial")) {
			showTimeMillis = System.currentTimeMillis();
		}

		if (action.equalsIgnoreCase("closed")) {
			adDurationSeconds = (System.currentTimeMillis() - showTimeMillis) / 1000;
			eventParams.put("ad_time", "" + adDurationSeconds);
		}
		
		if (error_msg != null && !error_msg.isEmpty())
			eventParams.put("error_msg", error_msg);

		eventParams.put("admob_priority", ""
				+ NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial);
		// Load-phase events report the current spot index. Show, click and close events report
		// spot_name and the index minus one, which suggests the index has moved on before the ad
		// is shown.
		if (action.equalsIgnoreCase("initialize")
				|| action.equalsIgnoreCase("fail to initialize")
				|| action.equalsIgnoreCase("requested")
				|| action.equalsIgnoreCase("loaded")
				|| action.equalsIgnoreCase("fail to load")) {
			eventParams.put("spot_index",
					""
							+ NSDKAdMob.AdMobMediation.spot_index_interstitial);
			NSDKUtils.log("e", "NETWORK_TAG - zaprads"+", ad_type: interstitial"+", action: "+action+", aTime: "+action_time+", eMsg: "+error_msg+", sIndex: "+NSDKAdMob.AdMobMediation.spot_index_interstitial+", adTime: "+adDurationSeconds);
		} else {
			eventParams.put("spot_name",
					NSDKAdMob.AdMobMediation.SPOT_NAME);
			eventParams.put("spot_index", ""
					+ (NSDKAdMob.AdMobMediation.spot_index_interstitial - 1));
			NSDKUtils.log("e", "NETWORK_TAG - zaprads"+", ad_type: interstitial"+", action: "+action+", aTime: "+action_time+", eMsg: "+error_msg+", sIndex: "+(NSDKAdMob.AdMobMediation.spot_index_interstitial - 1)+", adTime: "+adDurationSeconds);
			// SPOT_NAME is cleared only after it has been added to this event, so the close event
			// still carries it.
			if (action.equalsIgnoreCase("closed")
					|| action.equalsIgnoreCase("gratify"))
				NSDKAdMob.AdMobMediation.SPOT_NAME = null;
		}

		// The thread gets a snapshot because the next logEvent call clears and refills eventParams
		// while the thread may still be reading it.
		final HashMap<String, String> eventParamsCopy = new HashMap<String, String>(eventParams);
		new Thread() {
			@Override
			public void run() {
				NSDKAdMob.logFunnelEvent(eventParamsCopy);
			}
		}.start();

		// Resetting here makes the log line of every event except "closed" show adTime 0.
		adDurationSeconds = 0;
	}
}
