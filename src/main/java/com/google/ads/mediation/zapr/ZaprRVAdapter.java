/*
 * Connects the mediation rewarded-video adapter interface to the Zapr video SDK. It turns SDK
 * events into mediation listener callbacks and logs each step as a funnel event. initialize parses
 * a JSON string from the "parameter" server entry, starts or stops the Zapr SDK according to a
 * static flag, reads ad unit, reward and display settings, and builds the ZaprVideoAd. loadAd then
 * attaches the event listener and user targeting and requests an ad, and showVideo plays it only
 * after onAdReady has set the ready flag. loadAd does nothing until initialize has created the ad
 * object, and the event listener and logEvent share readiness flags, timing fields and static
 * counters in NSDKAdMob.AdMobMediation.
 */
package com.google.ads.mediation.zapr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.zalteza.zapr.acrsdk.Zapr;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.model.UserInfo;
import com.zalteza.zapr.videosdk.ZaprVideoAd;
import com.zalteza.zapr.videosdk.ZaprVideoAdEventListener;
import com.zalteza.zapr.videosdk.net.VideoAdResponse;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaprRVAdapter implements MediationRewardedVideoAdAdapter {

    private static final String TAG = ZaprRVAdapter.class.getSimpleName();

    /**
     * Being static, it is shared by every adapter instance in the process, so start() runs only on
     * the first enabling initialize, and a later disabling initialize kills the SDK and resets the
     * flag for all instances.
     */
    public static boolean ZAPR_SDK_ON = false; // USED For Making ZAPR SDk instance ON-OFF by Remote ZAPR SDK

    //Zapr Variables
    // Json keys for serverParameters string
    private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";
    /**
     * These keys, together with "zapr_sdk", "testAds" and "detectLocation" read inline, name
     * fields of the JSON object that initialize parses from the "parameter" entry of
     * serverParameters.
     */
    private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";
    private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";
    private static final String JSON_KEY_LOG_LEVEL = "logLevel";

    /**
     * Their values land in mRewardName and mRewardAmount, which ZaprReward reports when a video
     * finishes.
     */
    private static final String JSON_KEY_REWARD_NAME = "rewardName";
    private static final String JSON_KEY_REWARD_AMOUNT = "rewardAmount";

    //Zapr Rewarded Video ad object
    private ZaprVideoAd mZaprVideoAd;

    private MediationRewardedVideoAdListener mMediationRewardedVideoAdListener;

    /**
     * Set true only after the ad object is fully configured in initialize, and cleared by
     * onDestroy.
     */
    private boolean mIsInitialized;
    /**
     * Gates showVideo: set by onAdReady, and cleared on close, on error and before each loadAd
     * request.
     */
    private boolean mIsAdReady;
    /**
     * Stops a second reward within one playback; showVideo and onVideoAdError reset it.
     */
    private boolean mIsVideoFinished;
    private boolean zapr_sdk_enable = false;


    /**
     * Kept from the previous initialize if JSON parsing fails before these keys are read; a
     * missing rewardAmount key gives 0.
     */
    private String mRewardName = "";
    private int mRewardAmount = 0;

    /**
     * requestTime is stamped on each "requested" event, and every other event measures its
     * action_time from it in whole seconds.
     */
    long timeSinceRequest = 0, requestTime = 0;
    private String action_time = null;
    long showVideoTime = 0;
    long adDuration = 0;
    /**
     * Reused for every event and cleared at the start of logEvent.
     */
    HashMap<String, String> funnelParams = new HashMap<String, String>();

    /**
     * Reads the outer fields when called rather than copying them, so it reports the reward
     * settings from the latest initialize; a null or empty name becomes "".
     */
    class ZaprReward implements RewardItem {
        private ZaprReward() {
        }

        public String getType() {
            return TextUtils.isEmpty(mRewardName) ? "" : mRewardName;
        }

        public int getAmount() {
            return mRewardAmount;
        }
    }

    /**
     * Each SDK callback logs its funnel event before forwarding to the mediation listener, and
     * none forwards or logs while the listener is null.
     */
    private ZaprVideoAdEventListener mZaprVideoAdEventListener = new ZaprVideoAdEventListener() {
        public void onAdReady(VideoAdResponse videoAdResponse, String adUnitId) {
            mIsAdReady = true;
            if (mMediationRewardedVideoAdListener != null) {
                // Records this network as the one holding a loaded video; loadAd and
                // onVideoAdError set it back to null.
                NSDKAdMob.AdMobMediation.loaded_network_video = "zaprads";
                logEvent("loaded", null);
                mMediationRewardedVideoAdListener.onAdLoaded(ZaprRVAdapter.this);
            }
        }

        public void onVideoPlayerClosed() {
            mIsAdReady = false;
            if (mMediationRewardedVideoAdListener != null) {
                logEvent("closed", null);
                mMediationRewardedVideoAdListener.onAdClosed(ZaprRVAdapter.this);
            }
        }

        public void onVideoAdFinished() {
            // Only the first finish after showVideo reports a reward. The flag is set even when no
            // listener is attached, so repeated finish events in one playback grant nothing more.
            if (!mIsVideoFinished && mMediationRewardedVideoAdListener != null) {
                logEvent("completed", null);
                mMediationRewardedVideoAdListener.onRewarded(ZaprRVAdapter.this, new ZaprReward());
            }
            mIsVideoFinished = true;
        }

        public void onVideoAdClicked() {
            if (mMediationRewardedVideoAdListener != null) {
                logEvent("clicked", null);
                mMediationRewardedVideoAdListener.onAdClicked(ZaprRVAdapter.this);
            }
        }

        public void onVideoAdStarted() {
            if (mMediationRewardedVideoAdListener != null) {
                logEvent("started", null);
                mMediationRewardedVideoAdListener.onVideoStarted(ZaprRVAdapter.this);
            }
        }

        // Clears readiness and the loaded-network marker, then maps the SDK code to a mediation
        // error code. For example, 1002 and 1003 give ERROR_CODE_NETWORK_ERROR, 1004 and 1009 give
        // ERROR_CODE_INVALID_REQUEST, and unlisted codes fall to ERROR_CODE_INTERNAL_ERROR.
        public void onVideoAdError(int errorCode, String errorMessage) {
            NSDKAdMob.AdMobMediation.loaded_network_video = null;

            mIsAdReady = false;
            mIsVideoFinished = false;
            if (mMediationRewardedVideoAdListener != null) {
                switch (errorCode) {
                    case 1001:
                        logEvent("fail to load", "NO_FILL.toString():: Zapr issue: " + errorMessage);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(ZaprRVAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                        return;
                    case 1002:
                    case 1003:
                        logEvent("fail to load", "NETWORK_TIMEOUT.toString() :: Zapr issue: " + errorMessage);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(ZaprRVAdapter.this, AdRequest.ERROR_CODE_NETWORK_ERROR);
                        return;
                    case 1004:
                    case 1009:
                        logEvent("fail to load", "INTERNAL_ERROR.toString() :: Zapr issue: " + errorMessage);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(ZaprRVAdapter.this, AdRequest.ERROR_CODE_INVALID_REQUEST);
                        return;
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1011:
                        logEvent("fail to load", "INTERNAL_ERROR.toString() :: Zapr issue: " + errorMessage);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(ZaprRVAdapter.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        return;
                    default:
                        logEvent("fail to load", "UNSPECIFIED.toString() :: Zapr issue: " + errorMessage);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(ZaprRVAdapter.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        return;
                }
            }
        }

        // Only logs; readiness is signalled separately through onAdReady.
        @Override
        public void onResponseReceived(VideoAdResponse videoAdResponse) {
            Log.i(getTag(), "Video ad response received.");
        }
    };

    static String getTag() {
        return TAG;
    }

    @Override
    public void initialize(Context context, MediationAdRequest request, String userId,
                           MediationRewardedVideoAdListener adMobListener, Bundle serverParameters, Bundle bundle) {
        mMediationRewardedVideoAdListener = adMobListener;

        // Handle when adServerUrl, logLevel not found or has incorrect value in
        // mediation dashboard(serverParameters)
        String adUnitId = null,
                mAdServerURL = null,
                permRequestStr = null,
                useInAppBrowserStr = null;
        boolean isTestModeEnabled = false,
                isLocationDectionEnabled = true;

        // Default
        Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;
        // Copy the Reference of MediationRewardedVideoAdListener object received to local
        // variable of adapter
        this.mMediationRewardedVideoAdListener = adMobListener;
        // If the entry is missing or empty, parsing is skipped, adUnitId stays null and
        // initialization is reported as failed below.
        String serverParameterString = serverParameters.getString("parameter");
        if (!TextUtils.isEmpty(serverParameterString)) {
            try {
                JSONObject serverParameterJson = new JSONObject(serverParameterString);

                // optBoolean gives false when the key is absent, so a configuration without
                // "zapr_sdk" kills the SDK. A new Zapr object is made on every initialize, with
                // location access turned off before start or kill.
                zapr_sdk_enable = serverParameterJson.optBoolean("zapr_sdk");
                Zapr zapr = new Zapr(context);
                zapr.setLocationAccess(false);

                if (zapr_sdk_enable) {

                    if (!ZAPR_SDK_ON) {

                        NSDKUtils.log("e", "ZaprRVAdapter :: Zapr start() called...");
                        zapr.start();
                        ZAPR_SDK_ON = true;
                    } else {
                        NSDKUtils.log("e", "ZaprRVAdapter :: Zapr start() already started...");
                    }
                } else {
                    NSDKUtils.log("e", "ZaprRVAdapter :: Zapr killSdk() called...");
                    zapr.killSdk();
                    ZAPR_SDK_ON = false;
                }

                // optString gives "" for a missing adUnitId, which the emptiness check below
                // treats as a failure. adServerUrl defaults to null, so the server URL is set only
                // when the key is present.
                adUnitId = serverParameterJson.optString(JSON_KEY_AD_UNIT_ID);
                mAdServerURL = serverParameterJson.optString(JSON_KEY_AD_SERVER_URL, null);
                permRequestStr = serverParameterJson.optString(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
                useInAppBrowserStr = serverParameterJson.optString(JSON_KEY_USE_IN_APP_BROWSER);
                isTestModeEnabled = serverParameterJson.optBoolean("testAds", false);
                isLocationDectionEnabled = serverParameterJson.optBoolean("detectLocation", false);
                String logLevelStr = serverParameterJson.optString(JSON_KEY_LOG_LEVEL, "verbose");
                if (!TextUtils.isEmpty(logLevelStr)) {
                    // valueOf throws IllegalArgumentException for an unknown name. For example,
                    // logLevel "loud" throws after adUnitId and the other settings above were
                    // read, so the ad is still created with level none, while the reward fields
                    // keep their earlier values.
                    logLevel = Log.LOG_LEVEL.valueOf(logLevelStr);
                }
                mRewardName = serverParameterJson.optString(JSON_KEY_REWARD_NAME, "");
                mRewardAmount = serverParameterJson.optInt(JSON_KEY_REWARD_AMOUNT);

                NSDKUtils.log("e", "ZaprRVAdapter :: zapr_sdk - " + zapr_sdk_enable);
                NSDKUtils.log("e", "ZaprRVAdapter :: " + JSON_KEY_AD_UNIT_ID + " - " + adUnitId);
                NSDKUtils.log("e", "ZaprRVAdapter :: permRequestStr - " + permRequestStr);
                NSDKUtils.log("e", "ZaprRVAdapter :: useInAppBrowserStr - " + useInAppBrowserStr);
                NSDKUtils.log("e", "ZaprRVAdapter :: " + JSON_KEY_AD_SERVER_URL + " - " + mAdServerURL);
                NSDKUtils.log("e", "ZaprRVAdapter :: logLevelStr - " + logLevelStr);
                NSDKUtils.log("e", "ZaprRVAdapter :: isTestModeEnabled - " + isTestModeEnabled);
                NSDKUtils.log("e", "ZaprRVAdapter :: isLocationDectionEnabled - " + isLocationDectionEnabled);
                NSDKUtils.log("e", "ZaprRVAdapter :: mRewardName - " + mRewardName);
                NSDKUtils.log("e", "ZaprRVAdapter :: mRewardAmount - " + mRewardAmount);
            } catch (JSONException | IllegalArgumentException | NullPointerException ex) {
                ex.printStackTrace();
                Log.e(TAG, "Error while parsing serverParameter string received from adMob. " +
                        "ServerParameter string received: " + serverParameterString);
            }
        }

        // Ad Unit Id is mendatory for Zapr
        if (TextUtils.isEmpty(adUnitId)) {
            // With no ad unit the ad object is not rebuilt and mIsInitialized is left unchanged,
            // so a first initialize with a bad configuration leaves the adapter uninitialized.
            if (mMediationRewardedVideoAdListener != null) {
                logEvent("fail to initialize", "Zapr AdUnitId not received. Unable to initialize ZaprVideoAd");
                mMediationRewardedVideoAdListener.onInitializationFailed(ZaprRVAdapter.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        } else {
            // Create and configure the Zapr video ad
            mZaprVideoAd = new ZaprVideoAd(context);
            // The level is set on the SDK's static Log, so it affects every user of that logger,
            // not just this ad.
            Log.setLogLevel(logLevel);
            mZaprVideoAd.setAdUnitId(adUnitId);
            mZaprVideoAd.setTestModeEnabled(isTestModeEnabled);
            mZaprVideoAd.setLocationDetectionEnabled(isLocationDectionEnabled);

            if (mAdServerURL != null) {
                mZaprVideoAd.setAdServerUrl(mAdServerURL);
            }
            if (!TextUtils.isEmpty(permRequestStr) && TextUtils.equals(permRequestStr.trim().toLowerCase(), Boolean.FALSE.toString())) {
                mZaprVideoAd.setRequestForPermissionsEnabled(false);
            } else {
                mZaprVideoAd.setRequestForPermissionsEnabled(true);
            }

            mZaprVideoAd.setRequestForPermissionsEnabled(false); // Disable Runtime Permission asking
            // Only the text "false", ignoring case and surrounding spaces, turns the in-app
            // browser off. For example, " False " disables it, while an empty value or "no"
            // enables it.
            if (!TextUtils.isEmpty(useInAppBrowserStr) && TextUtils.equals(useInAppBrowserStr.trim().toLowerCase(), Boolean.FALSE.toString())) {
                mZaprVideoAd.setUseInAppBrowser(false);
            } else {
                mZaprVideoAd.setUseInAppBrowser(true);
            }
            // Set before the success callback so that isInitialized already returns true inside
            // that callback.
            mIsInitialized = true;
            logEvent("initialize", null);
            // Call Initialization listener
            mMediationRewardedVideoAdListener.onInitializationSucceeded(ZaprRVAdapter.this);
        }
    }

    /**
     * If initialize never created the ad object, this returns silently with no listener callback.
     * Each real request raises the static admob_calling_priority_video counter, which later events
     * log as admob_priority.
     */
    @Override
    public void loadAd(MediationAdRequest request, Bundle serverParameters, Bundle bundle) {
        if (mZaprVideoAd != null) {
            NSDKAdMob.AdMobMediation.admob_calling_priority_video++;
            NSDKAdMob.AdMobMediation.loaded_network_video = null;

            mZaprVideoAd.setZaprVideoAdEventListener(mZaprVideoAdEventListener);
            // Replaces the "testAds" setting from initialize with the request's own testing flag.
            mZaprVideoAd.setTestModeEnabled(request.isTesting());

            // Create and Set UserInfo object. This can be used for targeting
            UserInfo userInfo = new UserInfo();
            // Only the birth year is passed on for targeting.
            if (request.getBirthday() != null) {
                // for birthday
                Calendar cal = Calendar.getInstance();
                cal.setTime(request.getBirthday());
                userInfo.setYob(cal.get(Calendar.YEAR));
            }

            // Handle gender
            switch (request.getGender()) {
                // Genders other than male or female leave the UserInfo gender unset.
                case AdRequest.GENDER_MALE:
                    userInfo.setGender("M");
                    break;
                case AdRequest.GENDER_FEMALE:
                    userInfo.setGender("F");
                    break;
                default:
                    break;
            }

            mZaprVideoAd.setUserInfo(userInfo);

            // Enable this if we can cache one ad ahead
            mZaprVideoAd.setPreCachingEnabled(true);

            // Call loadAd function now
            this.mIsAdReady = false;
            // Readiness is cleared just before this, so showVideo refuses until onAdReady. The
            // "requested" event also stamps requestTime, which later events measure from.
            logEvent("requested", null);
            mZaprVideoAd.loadAd();
        }
    }

    @Override
    public void showVideo() {
        // Resetting here lets the next finish event grant a reward. When the ad is not ready, only
        // a log line is written and no listener callback is made.
        this.mIsVideoFinished = false;
        if (mZaprVideoAd != null && mIsAdReady) {
            logEvent("show_video", null);
            mZaprVideoAd.showVideoAd();
        } else {
            android.util.Log.e(TAG, "#ZAPR# Video ad not ready to play. Try calling showVideo after some time.");
        }
    }


    @Override
    public boolean isInitialized() {
        return this.mIsInitialized;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

        // The ad object reference is kept after destroy, so only mIsInitialized records the
        // teardown.
        if (mZaprVideoAd != null) {
            mIsInitialized = false;
            mZaprVideoAd.destroy();
        }

    }

    /**
     * Builds one funnel event and sends it off. For "requested", action_time counts seconds since
     * admob_init_time; any other action counts seconds since the last request. For example, a
     * request 5,000 ms after init gives "5", and a "loaded" 2,500 ms after that gives "2", because
     * integer division drops the remainder.
     */
    private void logEvent(String action, String error_msg) {
        // funnelParams is one shared map. It is cleared at each call, and a copy of it is handed
        // to a background thread, so a quick second event does not change what that thread reads.
        if (funnelParams.size() > 0)
            funnelParams.clear();
        funnelParams.put("ad_network", "zaprads");
        funnelParams.put("ad_type", "video");
        funnelParams.put("action", action);
        action_time = null;
        if (action.equalsIgnoreCase("requested")) {
            requestTime = System.currentTimeMillis();
            action_time = "" + (requestTime - NSDKAdMob.AdMobMediation.admob_init_time) / 1000;
        } else {
            timeSinceRequest = System.currentTimeMillis() - requestTime;
            action_time = "" + timeSinceRequest / 1000;
        }
        if (action_time != null && !action_time.isEmpty()) {
            funnelParams.put("action_time", action_time);
        }
        if (action.equalsIgnoreCase("show_video")) {
            showVideoTime = System.currentTimeMillis();
        }
        // The ad duration is measured from the last "show_video" event.
        if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
            // For example, a "closed" event 31,900 ms after "show_video" gives an ad_time of "31".
            adDuration = System.currentTimeMillis() - showVideoTime;
            adDuration = adDuration / 1000;
            funnelParams.put("ad_time", "" + adDuration);
        }
        if (error_msg != null && !error_msg.isEmpty()) {
            funnelParams.put("error_msg", error_msg);
        }
        funnelParams.put("admob_priority", "" + NSDKAdMob.AdMobMediation.admob_calling_priority_video);
        // Setup and loading actions log the current spot_index_video. Playback actions log one
        // less than that value and also the spot name.
        if (action.equalsIgnoreCase("initialize") ||
                action.equalsIgnoreCase("fail to initialize") ||
                action.equalsIgnoreCase("requested") ||
                action.equalsIgnoreCase("loaded") ||
                action.equalsIgnoreCase("fail to load")) {
            funnelParams.put("spot_index", "" + NSDKAdMob.AdMobMediation.spot_index_video);
            NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: video, action: " + action + ", aTime: "
                    + action_time + ", eMsg: " + error_msg + ", sIndex: " + NSDKAdMob.AdMobMediation.spot_index_video + ", adTime: " + adDuration);
        } else {
            funnelParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
            funnelParams.put("spot_index", "" + (NSDKAdMob.AdMobMediation.spot_index_video - 1));
            NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: video, action: " + action + ", aTime: "
                    + action_time + ", eMsg: " + error_msg + ", sIndex: " + (NSDKAdMob.AdMobMediation.spot_index_video - 1) + ", adTime: " + adDuration);
            // After a close the shared spot name is set to null, so later events read null unless
            // other code sets it again.
            if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify"))
                NSDKAdMob.AdMobMediation.SPOT_NAME = null;
        }
        final HashMap<String, String> eventParams = new HashMap<String, String>(funnelParams);
        // Each event starts its own thread, so the caller, often an SDK callback, does not wait
        // for the funnel logging.
        new Thread() {
            @Override
            public void run() {
                NSDKAdMob.logFunnelEvent(eventParams);
            }
        }.start();
        // Reset so the next event's debug line shows an adTime of 0 unless it is itself a close.
        adDuration = 0;
    }
}
