/*
 * Adapts a Zapr interstitial ad to MoPub's custom-event interstitial contract. loadInterstitial
 * reads MoPub's server extras, starts or kills the Zapr SDK, configures a new ZaprInterstitialAd
 * and asks it to load. The Zapr listener then forwards the loaded, shown, clicked, closed and
 * failure callbacks to the MoPub listener saved during that same call. Each stage is also recorded
 * by logEvent, which builds a funnel event from per-instance timestamps and static
 * NSDKMoPub.MoPubMediation counters and sends it on a new thread. showInterstitial and
 * onInvalidate act only after a valid load has created the ad object.
 */
package com.zalteza.zapr.mediation.mopub;

import android.content.Context;
import android.text.TextUtils;

import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.nordedex.mopub.NSDKMoPub;
import com.nordedex.mopub.utils.NSDKUtils;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAd;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAdEventListener;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zaprSdkBase.Zapr;

import java.util.HashMap;
import java.util.Map;

/**
 * The Custom Interstitial implementation for MoPub Mediation.
 * <p>
 * MoPub's {@link CustomEventInterstitial} offers a way to report events back to the MoPub SDK.
 */
public class InterstitialAdAdapter extends CustomEventInterstitial {

    /**
     * Keys looked up in MoPub's server extras. Only adUnitId is required; each of the other keys
     * falls back to a default when it is absent or empty.
     */
    private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";
    private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";
    private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";
    private static final String JSON_KEY_LOG_LEVEL = "logLevel";
    private static final String JSON_KEY_ENABLE_TEST_ADS = "testAds";
    private static final String JSON_KEY_ENABLE_LOCATION_DETECTION = "detectLocation";

    /**
     * Created fresh on each valid load. It stays null if the first load fails configuration, which
     * makes showInterstitial and onInvalidate do nothing.
     */
    private ZaprInterstitialAd mZaprInterstitialAd;
    /**
     * Saved at the start of each load, before the extras are checked, so the configuration-error
     * branch can report through it.
     */
    private CustomEventInterstitialListener mListener;

    /**
     * Holds the outcome of the "zapr_sdk" extra from the most recent valid load.
     */
    private boolean zapr_sdk_enable = false;

    @Override
    public void loadInterstitial(Context context,
                                 CustomEventInterstitialListener customEventInterstitialListener,
                                 Map<String, Object> localExtras,
                                 Map<String, String> serverExtras) {

        // Clears the shared loaded-network marker and counts this call toward the interstitial
        // priority sent as mopub_priority. The count is raised before validation, so loads that
        // fail configuration are counted too.
        NSDKMoPub.MoPubMediation.loaded_network_interstitial = null;
        NSDKMoPub.MoPubMediation.moPub_calling_priority_interstitial++;

        mListener = customEventInterstitialListener;

        if (serverExtras != null && serverExtras.containsKey(JSON_KEY_AD_UNIT_ID)
                && !TextUtils.isEmpty(serverExtras.get(JSON_KEY_AD_UNIT_ID))) {

            // The SDK runs only when the value is exactly "true"; an absent key turns it off.
            zapr_sdk_enable = "true".equals(serverExtras.get("zapr_sdk")) ? true : false;

            if(zapr_sdk_enable) {
                // Turns off the SDK-wide permission prompt whenever the SDK is enabled; the per-ad
                // permission setting is applied separately further down.
                Zapr.setRequestForPermissionsEnabled(false);
                // The static ZAPR_SDK_ON flag stops repeated enabled loads from calling Zapr.start
                // more than once. The disabled branch kills the SDK and clears the flag, so a
                // later enabled load starts it again.
                if (!VideoAdAdapter.ZAPR_SDK_ON) {
                    Zapr.start(context);
                    VideoAdAdapter.ZAPR_SDK_ON = true;
                }
            } else {
                Zapr.killSdk(context);
                VideoAdAdapter.ZAPR_SDK_ON = false;
            }

            String adUnitId = serverExtras.get(JSON_KEY_AD_UNIT_ID);
            String adServerUrl = serverExtras.get(JSON_KEY_AD_SERVER_URL);
            String runtimePermission = serverExtras.get(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
            String inappBrowser = serverExtras.get(JSON_KEY_USE_IN_APP_BROWSER);

            String logLevelString = serverExtras.get(JSON_KEY_LOG_LEVEL);
            String testAdFlagString = serverExtras.get(JSON_KEY_ENABLE_TEST_ADS);
            String locationDetectionFlagString = serverExtras.get(JSON_KEY_ENABLE_LOCATION_DETECTION);

            // Test ads default to off and location detection to on. parseBoolean returns true only
            // for "true" in any case, so any other non-empty value, such as "yes", gives false.
            boolean enableTestAd = false;
            if (!TextUtils.isEmpty(testAdFlagString)) {
                try {
                    enableTestAd = Boolean.parseBoolean(testAdFlagString);
                } catch (Error | Exception e) {
                    Log.printStackTrace(e);
                }
            }

            boolean enableLocationDetection = true;
            if (!TextUtils.isEmpty(locationDetectionFlagString)) {
                try {
                    enableLocationDetection = Boolean.parseBoolean(locationDetectionFlagString);
                } catch (Error | Exception e) {
                    Log.printStackTrace(e);
                }
            }

            // valueOf needs the exact constant name. An unknown or wrongly cased name keeps the
            // level at none and logs a warning.
            Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;
            try {
                if (!TextUtils.isEmpty(logLevelString)) {
                    logLevel = Log.LOG_LEVEL.valueOf(logLevelString);
                }
            } catch (IllegalArgumentException e) {
                MoPubLog.w("Error in setting log level. Setting default log level as 'none'");
                Log.printStackTrace(e);
            }

            Log.setLogLevel(logLevel);

            mZaprInterstitialAd = new ZaprInterstitialAd(context);
            mZaprInterstitialAd.setAdUnitId(adUnitId);
            mZaprInterstitialAd.setTestModeEnabled(enableTestAd);
            mZaprInterstitialAd.setLocationDetectionEnabled(enableLocationDetection);
            // The listener is attached before the load starts, so callbacks from that load reach
            // this adapter.
            mZaprInterstitialAd.setInterstitialAdEventListener(mZaprInterstitialAdEventListener);

            if(!TextUtils.isEmpty(adServerUrl)) {
                mZaprInterstitialAd.setAdServerUrl(adServerUrl);
            }

            // Only "false", after trimming and ignoring case, disables the option. For example, "
            // FALSE " disables it, while "no", an empty value or an absent key enables it. The
            // in-app browser option below follows the same rule.
            if(!TextUtils.isEmpty(runtimePermission) && TextUtils.equals(runtimePermission.trim().toLowerCase(), "false")) {
                mZaprInterstitialAd.setRequestForPermissionsEnabled(false);
            } else {
                mZaprInterstitialAd.setRequestForPermissionsEnabled(true);
            }

            if(!TextUtils.isEmpty(inappBrowser) && TextUtils.equals(inappBrowser.trim().toLowerCase(), "false")) {
                mZaprInterstitialAd.setUseInAppBrowser(false);
            } else {
                mZaprInterstitialAd.setUseInAppBrowser(true);
            }

            // Logged before the load starts so that requestTime is set before any callback
            // measures elapsed time from it.
            logEvent("requested", null);
            mZaprInterstitialAd.loadInterstitialAd();

        } else {
            // Runs when adUnitId is missing or empty. No ad object is created, and MoPub is told
            // about a configuration error.
            logEvent("fail to initialize", MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR.toString());
            mListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    public void showInterstitial() {
        // Without an ad object, the call is ignored and MoPub is not notified.
        if (mZaprInterstitialAd != null) {
            logEvent("show_interstitial", null);
            mZaprInterstitialAd.showInterstitialAd();
        }
    }

    @Override
    public void onInvalidate() {
        if (mZaprInterstitialAd != null) {
            mZaprInterstitialAd.destroy();
        }
    }

    /**
     * Bridges Zapr callbacks to MoPub. Each forward and its log event happen only when mListener
     * is non-null.
     */
    private ZaprInterstitialAdEventListener mZaprInterstitialAdEventListener = new ZaprInterstitialAdEventListener() {

        @Override
        public void onInterstitialAdLoaded() {
            // Marks this network as holding the loaded interstitial. This is set before the
            // listener check, so the marker is set even when no listener exists.
            NSDKMoPub.MoPubMediation.loaded_network_interstitial = "zaprads";
            if (mListener != null) {
                logEvent("loaded", null);
                mListener.onInterstitialLoaded();
            }
        }

        @Override
        public void onInterstitialAdShown() {
            if (mListener != null) {
                logEvent("started", null);
                mListener.onInterstitialShown();
            }
        }

        @Override
        public void onInterstitialAdClicked() {
            if (mListener != null) {
                logEvent("clicked", null);
                mListener.onInterstitialClicked();
            }
        }

        @Override
        public void onInterstitialAdClosed() {
            if (mListener != null) {
                logEvent("closed", null);
                mListener.onInterstitialDismissed();
            }
        }

        @Override
        public void onFailedToLoadInterstitialAd(int errorCode, String errorMessage) {
            if (mListener != null) {
                // Clears the loaded marker, so a failure leaves no network recorded as loaded.
                NSDKMoPub.MoPubMediation.loaded_network_interstitial = null;
                // map Zapr error codes to MoPub error codes
                switch (errorCode) {
                    // Example: 1003 falls through to the timeout case. An unlisted code such as
                    // 1010 reaches the default case and is reported as an internal error, the same
                    // as 1005–1007 and 1011.
                    case 1001:
                        logEvent("fail to load", MoPubErrorCode.NETWORK_NO_FILL.toString());
                        mListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                        break;
                    case 1002:
                    case 1003:
                        logEvent("fail to load", MoPubErrorCode.NETWORK_TIMEOUT.toString());
                        mListener.onInterstitialFailed(MoPubErrorCode.NETWORK_TIMEOUT);
                        break;
                    case 1004:
                    case 1009:
                        logEvent("fail to load", MoPubErrorCode.NETWORK_INVALID_STATE.toString());
                        mListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
                        break;
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1011:
                        logEvent("fail to load", MoPubErrorCode.INTERNAL_ERROR.toString());
                        mListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                        break;
                    default:
                        logEvent("fail to load", MoPubErrorCode.INTERNAL_ERROR.toString());
                        mListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                        break;
                }
            }

        }
    };

    /**
     * Per-instance timing state. requestTime is set on "requested" and showTime on
     * "show_interstitial". adTime is computed on "closed" and reset after every event.
     */
    long elapsedTime = 0;
    long requestTime = 0;
    private String action_time = null;
    long showTime = 0;
    long adTime = 0;

    /**
     * Scratch map reused by every logEvent call. It is rebuilt each time and copied before being
     * handed to the sending thread.
     */
    HashMap<String, String> params = new HashMap<>();

    /**
     * action_time is whole seconds. For "requested" it is measured from MoPub init; for any other
     * action, from the last request. Example: a request 12,500 ms after init gives "12", and
     * "loaded" 3,900 ms later gives "3".
     */
    private void logEvent(final String action, final String errorMessage) {

        //clearing existing map if not empty
        if (params.size() > 0) {
            params.clear();
        }

        params.put("ad_network", "zaprads");
        params.put("ad_type", "interstitial");
        params.put("action", action);

        action_time = null;

        if (action.equalsIgnoreCase("requested")) {
            requestTime = System.currentTimeMillis();
            action_time = "" + (requestTime - NSDKMoPub.MoPubMediation.mopub_init_time) / 1000;
        } else {
            elapsedTime = System.currentTimeMillis() - requestTime;
            action_time = "" + elapsedTime / 1000;
        }

        if (action_time != null && !action_time.isEmpty()) {
            params.put("action_time", action_time);
        }

        if (action.equalsIgnoreCase("show_interstitial")) {
            showTime = System.currentTimeMillis();
        }

        // Example: shown at T and closed at T + 31,400 ms gives ad_time "31".
        if (action.equalsIgnoreCase("closed")) {
            adTime = (System.currentTimeMillis() - showTime) / 1000;
            params.put("ad_time", adTime + "");
        }

        if (errorMessage != null && !errorMessage.isEmpty()) {
            params.put("error_msg", errorMessage);
        }

        // Example: priority 3 in request cycle 2 is sent as "3;2".
        params.put("mopub_priority", NSDKMoPub.MoPubMediation.moPub_calling_priority_interstitial +
                ";" + NSDKMoPub.MoPubMediation.request_cycle_count_interstitial);

        // Request-stage actions report the current spot index unchanged and include no spot name.
        if (action.equalsIgnoreCase("initialize") ||
                action.equalsIgnoreCase("fail to initialize") ||
                action.equalsIgnoreCase("requested") ||
                action.equalsIgnoreCase("loaded") ||
                action.equalsIgnoreCase("fail to load")) {
            params.put("spot_index", NSDKMoPub.MoPubMediation.spot_index_interstitial + "");
            NSDKUtils.log("e", "zaprads ad_type: interstitial action: " + action + " aTime: " + action_time + " eMsg: " + errorMessage + " sIndex: " + NSDKMoPub.MoPubMediation.spot_index_interstitial + " adTime: " + adTime);
        } else {
            // events after loading report the spot name and the previous spot index
            params.put("spot_name", NSDKMoPub.MoPubMediation.SPOT_NAME);
            // Example: with spot_index_interstitial at 4, "clicked" or "closed" reports spot_index
            // "3".
            params.put("spot_index", (NSDKMoPub.MoPubMediation.spot_index_interstitial - 1) + "");
            NSDKUtils.log("e", "zaprads ad_type: interstitial action: " + action + " aTime: " + action_time + " eMsg: " + errorMessage + " sIndex: " + (NSDKMoPub.MoPubMediation.spot_index_interstitial - 1) + " adTime: " + adTime);

            if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
                //after gratify or closed, the spot_name needs to be cleared
                NSDKMoPub.MoPubMediation.SPOT_NAME = null;
            }
        }

        // The background thread gets a snapshot, so the next call's clear of params cannot change
        // an event that is still being sent.
        final HashMap<String, String> event = new HashMap<String, String>(params);
        new Thread() {
            @Override
            public void run() {
                NSDKMoPub.logFunnelEvent(event);
            }
        }.start();
        // Reset so that log lines for actions other than "closed" show an adTime of 0.
        adTime = 0;
    }
}
