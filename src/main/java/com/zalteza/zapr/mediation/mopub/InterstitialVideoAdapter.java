/*
 * Adapts a Zapr video ad so MoPub can mediate it as an interstitial. loadInterstitial reads
 * MoPub's server extras, configures a new ZaprVideoAd and starts loading it. The Zapr video
 * listener then forwards ready, started, clicked, closed and error callbacks to the MoPub listener
 * saved in that call. logEvent records each stage as a funnel event built from per-instance
 * timestamps and static NSDKMoPub.MoPubMediation counters, and sends it on a new thread.
 * showInterstitial plays the video only once Zapr reports it loaded; otherwise it reports a
 * warm-up failure to MoPub.
 */
package com.zalteza.zapr.mediation.mopub;

import android.content.Context;
import android.text.TextUtils;

import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.nordedex.mopub.NSDKMoPub;
import com.nordedex.mopub.utils.NSDKUtils;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.videosdk.ZaprVideoAd;
import com.zalteza.zapr.videosdk.ZaprVideoAdEventListener;
import com.zalteza.zapr.videosdk.net.VideoAdResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The InterstitialVideoAd implementation for MoPub Mediation.
 * <p>
 * MoPub's {@link CustomEventInterstitial} offers a way to report events back to the MoPub SDK.
 */

public class InterstitialVideoAdapter extends CustomEventInterstitial {

    /**
     * Server-extra keys. Only adUnitId is required; each of the other keys falls back to a default
     * when it is absent or empty.
     */
    private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";
    private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";
    private static final String JSON_KEY_SHOW_CLOSE_BUTTON = "showCloseButton";
    private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";
    private static final String JSON_KEY_LOG_LEVEL = "logLevel";
    private static final String JSON_KEY_ENABLE_TEST_ADS = "testAds";
    private static final String JSON_KEY_ENABLE_LOCATION_DETECTION = "detectLocation";

    /**
     * Replaced on each valid load. It stays null if the first load fails configuration.
     */
    private ZaprVideoAd mZaprVideoAd;
    /**
     * Saved before the extras are validated, so the configuration-error branch can report through
     * it.
     */
    private CustomEventInterstitialListener mListener;

    @Override
    public void loadInterstitial(Context context,
                                 CustomEventInterstitialListener customEventInterstitialListener,
                                 Map<String, Object> localExtras,
                                 Map<String, String> serverExtras) {

        // Clears the shared loaded-network marker and raises the interstitial priority counter
        // before validation, so failed configurations are counted too.
        NSDKMoPub.MoPubMediation.loaded_network_interstitial = null;
        NSDKMoPub.MoPubMediation.moPub_calling_priority_interstitial++;

        mListener = customEventInterstitialListener;

        if (serverExtras != null && serverExtras.containsKey(JSON_KEY_AD_UNIT_ID)
                && !TextUtils.isEmpty(serverExtras.get(JSON_KEY_AD_UNIT_ID))) {
            String adUnitId = serverExtras.get(JSON_KEY_AD_UNIT_ID);
            String adServerUrl = serverExtras.get(JSON_KEY_AD_SERVER_URL);
            String showClose = serverExtras.get(JSON_KEY_SHOW_CLOSE_BUTTON);
            String runtimePermission = serverExtras.get(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
            String inappBrowser = serverExtras.get(JSON_KEY_USE_IN_APP_BROWSER);
            String logLevelString = serverExtras.get(JSON_KEY_LOG_LEVEL);
            String testAdFlagString = serverExtras.get(JSON_KEY_ENABLE_TEST_ADS);
            String locationDetectionFlagString = serverExtras.get(JSON_KEY_ENABLE_LOCATION_DETECTION);

            // Test ads default to off and location detection to on. parseBoolean yields true only
            // for "true" in any case, so a value such as "1" gives false.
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

            // An unknown or wrongly cased level name keeps none and logs a warning.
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

            mZaprVideoAd = new ZaprVideoAd(context);
            mZaprVideoAd.setAdUnitId(adUnitId);
            mZaprVideoAd.setTestModeEnabled(enableTestAd);
            mZaprVideoAd.setLocationDetectionEnabled(enableLocationDetection);
            // The listener is attached before loadAd so that callbacks from this load reach the
            // adapter.
            mZaprVideoAd.setZaprVideoAdEventListener(mZaprVideoAdEventListener);

            if (!TextUtils.isEmpty(adServerUrl)) {
                mZaprVideoAd.setAdServerUrl(adServerUrl);
            }

            // The close button defaults to shown. Only "false", after trimming and ignoring case,
            // hides it. For example, " False " hides it and "no" shows it. The permission and
            // in-app browser options below follow the same rule.
            boolean isShowCloseButtonEnabled = true;
            if (!TextUtils.isEmpty(showClose) && TextUtils.equals(showClose.trim().toLowerCase(), "false")) {
                isShowCloseButtonEnabled = false;
            }
            mZaprVideoAd.enableVideoAdCloseButton(isShowCloseButtonEnabled);

            if (!TextUtils.isEmpty(runtimePermission) && TextUtils.equals(runtimePermission.trim().toLowerCase(), "false")) {
                mZaprVideoAd.setRequestForPermissionsEnabled(false);
            } else {
                mZaprVideoAd.setRequestForPermissionsEnabled(true);
            }

            if (!TextUtils.isEmpty(inappBrowser) && TextUtils.equals(inappBrowser.trim().toLowerCase(), "false")) {
                mZaprVideoAd.setUseInAppBrowser(false);
            } else {
                mZaprVideoAd.setUseInAppBrowser(true);
            }

            // Logged before loadAd so that requestTime is set before any callback measures elapsed
            // time from it.
            logEvent("requested", null);
            mZaprVideoAd.loadAd();
        } else {
            // Unlike load failures, this event carries no error_msg. MoPub still receives
            // ADAPTER_CONFIGURATION_ERROR.
            logEvent("fail to initialize", null);
            mListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    public void showInterstitial() {

        // Plays only after Zapr reports the video loaded. Calling this before the video is ready,
        // or after a failed configuration, logs "render_fail" and reports WARMUP, provided a
        // listener exists.
        if (mZaprVideoAd != null && mZaprVideoAd.isVideoAdLoaded()) {
            logEvent("show_interstitial", null);
            mZaprVideoAd.showVideoAd();
        } else if (mListener != null) {
            logEvent("render_fail", MoPubErrorCode.WARMUP.toString());
            mListener.onInterstitialFailed(MoPubErrorCode.WARMUP);
        }
    }

    @Override
    public void onInvalidate() {

        // Releases the video ad if a load created one; otherwise nothing happens.
        if (mZaprVideoAd != null) {
            mZaprVideoAd.destroy();
        }
    }

    /**
     * Bridges Zapr video callbacks to MoPub. Every forward except "completed" requires a non-null
     * mListener.
     */
    private ZaprVideoAdEventListener mZaprVideoAdEventListener = new ZaprVideoAdEventListener() {

        // No action here; MoPub is told about readiness only when onAdReady fires.
        @Override
        public void onResponseReceived(VideoAdResponse videoAdResponse) {

        }

        @Override
        public void onAdReady(VideoAdResponse videoAdResponse, String vastXml) {
            // Marks this network as holding the loaded interstitial. This happens before the
            // listener check, so the marker is set even without a listener.
            NSDKMoPub.MoPubMediation.loaded_network_interstitial = "zaprads";
            if (mListener != null) {
                logEvent("loaded", null);
                mListener.onInterstitialLoaded();
            }
        }

        @Override
        public void onVideoAdStarted() {
            if (mListener != null) {
                logEvent("started", null);
                mListener.onInterstitialShown();
            }
        }

        @Override
        public void onVideoAdClicked() {

            if (mListener != null) {
                logEvent("clicked", null);
                mListener.onInterstitialClicked();
            }
        }

        @Override
        public void onVideoAdFinished() {
            // Logged without a listener check, and MoPub gets no callback; only the funnel sees
            // completion.
            logEvent("completed", null);
        }

        @Override
        public void onVideoPlayerClosed() {

            if (mListener != null) {
                logEvent("closed", null);
                mListener.onInterstitialDismissed();
            }
        }

        @Override
        public void onVideoAdError(int errorCode, String errorMessage) {

            if (mListener != null) {
                // Clears the loaded marker, so a failed video leaves no network recorded as
                // loaded.
                NSDKMoPub.MoPubMediation.loaded_network_interstitial = null;
                // map Zapr error codes to MoPub error codes
                switch (errorCode) {
                    // Example: 1002 falls through to timeout, and 1009 to invalid state. Any code
                    // not listed, such as 1010, reaches the default case and is reported as an
                    // internal error, the same as 1005–1007 and 1011.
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
     * Timing state for this instance. requestTime is set on "requested" and showTime on
     * "show_interstitial". adTime is computed on "closed" and reset after every event.
     */
    long elapsedTime = 0;
    long requestTime = 0;
    private String action_time = null;
    long showTime = 0;
    long adTime = 0;

    /**
     * Scratch map rebuilt on every logEvent call and copied before sending.
     */
    HashMap<String, String> params = new HashMap<>();

    /**
     * action_time is whole seconds. For "requested" it is measured from MoPub init; otherwise from
     * the last request. Example: a request 8,200 ms after init gives "8", and "loaded" 2,700 ms
     * later gives "2".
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

        // Example: shown at T and closed at T + 45,900 ms gives ad_time "45".
        if (action.equalsIgnoreCase("closed")) {
            adTime = (System.currentTimeMillis() - showTime) / 1000;
            params.put("ad_time", adTime + "");
        }

        if (errorMessage != null && !errorMessage.isEmpty()) {
            params.put("error_msg", errorMessage);
        }

        // Example: priority 2 in request cycle 5 is sent as "2;5".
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
            // Example: with spot_index_interstitial at 6, "started", "completed" or "render_fail"
            // reports spot_index "5".
            params.put("spot_index", (NSDKMoPub.MoPubMediation.spot_index_interstitial - 1) + "");
            NSDKUtils.log("e", "zaprads ad_type: interstitial action: " + action + " aTime: " + action_time + " eMsg: " + errorMessage + " sIndex: " + (NSDKMoPub.MoPubMediation.spot_index_interstitial - 1) + " adTime: " + adTime);

            if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
                //after gratify or closed, the spot_name needs to be cleared
                NSDKMoPub.MoPubMediation.SPOT_NAME = null;
            }
        }

        // The thread sends a snapshot, so the next call's clear of params cannot change an event
        // that is still being sent.
        final HashMap<String, String> event = new HashMap<String, String>(params);
        new Thread() {
            @Override
            public void run() {
                NSDKMoPub.logFunnelEvent(event);
            }
        }.start();
        // Reset so that only the "closed" log line shows a non-zero adTime.
        adTime = 0;
    }
}
