/*
 * Adapts StartApp rewarded video to the Google Mobile Ads rewarded-video mediation interface.
 * initialize reads a JSON string from the "parameter" entry of the server bundle and may start the
 * StartApp SDK using the static flag in StartAppCustomEvent. It also creates one StartAppAd whose
 * video listener grants the reward. loadAd then loads a REWARDED_VIDEO ad into it and showVideo
 * displays it, so calls must come in that order. Callbacks go to a static listener, and each step
 * is logged through logEvent, which reads the shared NSDKAdMob.AdMobMediation video counters.
 */
package com.google.ads.mediation.startapp;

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
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.HashMap;

import org.json.JSONObject;

public class StartAppRewardedVideo implements MediationRewardedVideoAdAdapter{
    private static final String TAG = "StartAppRewardedVideo";

    private StartAppAd ad;

    /**
     * Guards creation of the StartAppAd. onDestroy clears it, so isInitialized reports false until
     * the next initialize, which builds a new ad.
     */
    private boolean mInitialized;

    /**
     * Static, so it is shared by every instance: each initialize overwrites it, and callbacks from
     * an earlier instance's ad then reach the newest listener.
     */
    private static MediationRewardedVideoAdListener listener;

    /**
     * Timing state between logEvent calls: requestTime is set by "requested", showTime by
     * "show_video", and adDuration by "closed" or "gratify".
     */
    long elapsedSinceRequest = 0;
    long requestTime = 0;
    private String action_time = null;
    long showTime = 0;
    long adDuration = 0;
    HashMap<String, String> eventParams = new HashMap<String, String>();

    /**
     * Holds a fixed type and amount; the adapter builds one only on video completion, with type
     * "startapp" and amount 1.
     */
    class StartAppReward implements RewardItem {
        private final String mType;
        private final int mAmount;

        StartAppReward(String type, int amount) {
            mType = type;
            mAmount = amount;
        }

        @Override
        public String getType() {
            return mType;
        }

        @Override
        public int getAmount() {
            return mAmount;
        }
    }
    /**
     * The server config only decides whether StartAppSDK.init runs; the StartAppAd below is
     * created whatever it says, as long as nothing throws first.
     */
    @Override
    public void initialize(final Context context, MediationAdRequest mediationAdRequest,
                           String gameId, MediationRewardedVideoAdListener mediationRewardedVideoAdListener,
                           Bundle serverParameters, Bundle mediationExtras) {
        try {
            listener = mediationRewardedVideoAdListener;
            if(serverParameters!=null) {
                String serverParameter = serverParameters.getString("parameter");
                if (serverParameter != null && !TextUtils.isEmpty(serverParameter)) {
                    JSONObject jObj = new JSONObject(serverParameter);
                    // A missing or non-boolean key reads as false, which also clears the flag that
                    // the interstitial adapter checks.
                    boolean startapp_enable = jObj.optBoolean("startapp_enable");
                    NSDKUtils.log("e", "StartAppCustomEvent :: startapp_sdk_enable - " + startapp_enable);
                    if (startapp_enable) {
                        //check for already initialized app..
                        if (!StartAppCustomEvent.STARTAPP_SDK_ON) {
                            final String appId = jObj.optString("appId");
                            NSDKUtils.log("e", "StartAppCustomEvent :: appId - " + appId);
                            StartAppSDK.init(context, appId, false);
                            StartAppCustomEvent.STARTAPP_SDK_ON = true;
                        } else {
                            NSDKUtils.log("e", "StartAppCustomEvent :: StartAppSDK init() already called...");
                        }

                    } else {
                        StartAppCustomEvent.STARTAPP_SDK_ON = false;
                        NSDKUtils.log("e", "StartAppCustomEvent :: StartApp SDK is disabled..");
                    }
                } else {
                    NSDKUtils.log("e", "StartAppCustomEvent :: serverParameter is null or empty");
                }
            }else{
                NSDKUtils.log("e","StartAppCustomEvent :: Bundle serverParameters is null or empty");
            }




            // A repeated initialize without onDestroy keeps the existing ad and its video
            // listener.
            if (!mInitialized) {
                ad = new StartAppAd(context);
                this.ad.setVideoListener(new VideoListener() {
                    @Override
                    public void onVideoCompleted() {
                        // Completion is reported before the reward, and the reward depends on
                        // completion alone, not on adHidden or a click.
                        logEvent("completed", null);
                        listener.onVideoCompleted(StartAppRewardedVideo.this);
                        listener.onRewarded(StartAppRewardedVideo.this, new StartAppReward("startapp", 1));
                    }
                });
                mInitialized = true;
            }
            logEvent("initialize", null);
            // Reported as succeeded even when the config is missing or disables the SDK; only an
            // exception skips it, and that is reported as an initialization failure.
            listener.onInitializationSucceeded(StartAppRewardedVideo.this);
        }catch (Exception e){
            // Malformed JSON in "parameter" lands here. "" + e.getMessage() turns a null message
            // into the text "null", which then passes logEvent's non-empty check.
            e.printStackTrace();
            logEvent("fail to initialize", "" + e.getMessage());
            listener.onInitializationFailed(StartAppRewardedVideo.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
    }

    /**
     * Needs a prior initialize, which created the ad. The priority counter is incremented before
     * "requested" is logged, so that event already carries the new count, and loaded_network_video
     * names startapp only after this load succeeds.
     */
    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle serverParameters, Bundle mediationExtras) {

        NSDKAdMob.AdMobMediation.admob_calling_priority_video += 1;
        NSDKAdMob.AdMobMediation.loaded_network_video = null;
        logEvent("requested",null);
        ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                logEvent("loaded",null);
                NSDKAdMob.AdMobMediation.loaded_network_video = "startapp";
                listener.onAdLoaded(StartAppRewardedVideo.this);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                NSDKAdMob.AdMobMediation.loaded_network_video = null;
                // A null error message is logged as the text "null".
                logEvent("fail to load",""+ad.getErrorMessage());
                listener.onAdFailedToLoad(StartAppRewardedVideo.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        });
    }

    @Override
    public void showVideo() {
        // Logged before showing so that showTime is set for the ad_time of the later "closed"
        // event.
        logEvent("show_video", null);
        ad.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                logEvent("closed", null);
                listener.onAdClosed(StartAppRewardedVideo.this);
            }

            @Override
            public void adDisplayed(Ad ad) {
                // Display is forwarded as opened and then video-started.
                logEvent("started", null);
                listener.onAdOpened(StartAppRewardedVideo.this);
                listener.onVideoStarted(StartAppRewardedVideo.this);
            }

            @Override
            public void adClicked(Ad ad) {
                logEvent("clicked", null);
                listener.onAdClicked(StartAppRewardedVideo.this);
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                // Logs and reports the ad as closed to the listener.
                NSDKAdMob.AdMobMediation.loaded_network_video = null;
                logEvent("fail to load", "showVideo-" + ad.getErrorMessage());
                listener.onAdClosed(StartAppRewardedVideo.this);
            }
        });
    }

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Only clears the flag; the ad and the static listener stay in place until the next initialize
     * replaces them.
     */
    @Override
    public void onDestroy() {
        mInitialized = false;
    }

    /**
     * Follows the same scheme as StartAppCustomEvent.logEvent, but with ad_type "video" and the
     * video priority and spot counters. "requested" gets action_time in seconds since
     * admob_init_time, and other actions in seconds since requestTime. ad_time is added for
     * "closed" or "gratify": showTime 5000 ms and a close at 35900 ms gives "30".
     */
    private void logEvent(String action, String error_msg) {
        if (eventParams.size() > 0) {
            eventParams.clear();
        }
        eventParams.put("ad_network", "startapp");
        eventParams.put("ad_type", "video");
        eventParams.put("action", action);
        action_time = null;
        if (action.equalsIgnoreCase("requested")) {
            requestTime = System.currentTimeMillis();
            action_time = "" + (requestTime - NSDKAdMob.AdMobMediation.admob_init_time) / 1000;
        } else {
            elapsedSinceRequest = System.currentTimeMillis() - requestTime;
            action_time = "" + elapsedSinceRequest / 1000;
        }
        if (action_time != null && !action_time.isEmpty()) {
            eventParams.put("action_time", action_time);
        }
        if (action.equalsIgnoreCase("show_video")) {
            showTime = System.currentTimeMillis();
        }
        if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
            adDuration = (System.currentTimeMillis() - showTime) / 1000;
            eventParams.put("ad_time", adDuration + "");
        }
        if (error_msg != null && !error_msg.isEmpty()) {
            eventParams.put("error_msg", error_msg);
        }
        eventParams.put("admob_priority", NSDKAdMob.AdMobMediation.admob_calling_priority_video + "");
        // Load-phase actions keep spot_index_video unchanged. Show-phase actions such as "started"
        // or "completed" add SPOT_NAME and report the index minus one, so 4 becomes "3".
        if (action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load")) {
            eventParams.put("spot_index", NSDKAdMob.AdMobMediation.spot_index_video + "");
            NSDKUtils.log("e", "NETWORK_TAG" + " - " + "startapp, ad_type: video, action: " + action + ", aTime: " + action_time + ", eMsg: " + error_msg + ", sIndex: " + NSDKAdMob.AdMobMediation.spot_index_video + ", adTime: " + adDuration);
        } else {
            eventParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
            eventParams.put("spot_index", (NSDKAdMob.AdMobMediation.spot_index_video - 1) + "");
            NSDKUtils.log("e", "NETWORK_TAG" + " - " + "startapp, ad_type: video, action: " + action + ", aTime: " + action_time + ", eMsg: " + error_msg + ", sIndex: " + (NSDKAdMob.AdMobMediation.spot_index_video - 1) + ", adTime: " + adDuration);
            if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
                // Cleared on "closed" or "gratify", so later show-phase events carry a null
                // spot_name while it stays cleared.
                NSDKAdMob.AdMobMediation.SPOT_NAME = null;
            }
        }

        // Posted on a new thread that reads a copy of the shared eventParams field.
        final HashMap<String, String> paramsCopy = new HashMap<String, String>(eventParams);
        Thread t = new Thread() {
            public void run() {
                NSDKAdMob.logFunnelEvent(paramsCopy);
            }
        };
        t.start();
        // Reset so that adTime in the log is non-zero only for the event that computed it.
        adDuration = 0;
    }
}
