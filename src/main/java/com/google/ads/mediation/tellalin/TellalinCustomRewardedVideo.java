/*
 * Adapts a rewarded-video ad SDK (TellalinAds) to the AdMob mediation rewarded-video adapter
 * interface. initialize reads JSON settings from the server bundle, configures the SDK, applies
 * consent and starts caching. loadAd and showVideo re-apply consent, register this object as the
 * SDK's video delegate, and ask the SDK to cache or show the rewarded ad for the screen name.
 * Delegate callbacks post work to the main thread, where they update the shared
 * NSDKAdMob.AdMobMediation state and forward load, open, close and reward events to the stored
 * listener. Every step also goes through logEvent, which builds a timed funnel record and sends a
 * copy of it on a background thread.
 */
package com.google.ads.mediation.tellalin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.tellalin.TellalinAds;
import com.tellalin.sdk.models.TellalinAdViewConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One instance is both the AdMob adapter and the SDK delegate, so the requests it issues and their
 * outcomes meet in the same object; the delegate is registered again on each load and show.
 */
public class TellalinCustomRewardedVideo implements MediationRewardedVideoAdAdapter, TellalinAds.VideoAd.VideoAdDelegate {

    private final String TAG = "TellalinAdMobWrapperVideo";

    /**
     * Set to true only at the end of a successful initialize; isInitialized() returns it to the
     * host.
     */
    private boolean isInitialized;
    /**
     * These defaults stay in place unless initialize parses a JSON "parameter"; skipTime is passed
     * to setDefaultSkipTime.
     */
    private String screenName = "Default";
    private String appId = "";
    private String secKey = "";
    private String thirdPartyUserid = "12345";
    private String rewardCurrency = "";
    /**
     * Defaults to true, so debug logging is on before and during parsing unless the JSON turns it
     * off.
     */
    private boolean isDebug = true;
    private int skipTime = 10;
    private MediationRewardedVideoAdListener videoAdListener;
    private Context context;
    long elapsedSinceAction = 0;

    /**
     * requestTime is reset by every "requested" event and showTime by every "show_video" event,
     * both in milliseconds; logEvent measures its timings from them.
     */
    long requestTime = 0, showTime;
    private String action_time = null;
    /**
     * Holds the show-to-close seconds only while a "closed" or "gratify" event is being logged;
     * logEvent sets it back to 0 at the end.
     */
    long adTime = 0;

    /**
     * Reused for every event and cleared at the start of each logEvent call, which is why logEvent
     * hands a copy to its sender thread.
     */
    HashMap<String,String> eventParams = new HashMap<String, String>();

    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest, String serverParameter, MediationRewardedVideoAdListener videoAdListener, Bundle serverParameters, Bundle mediationExtras) {

        try{
            if(serverParameters!=null){
                // The settings arrive as a JSON string under "parameter". If the entry is missing
                // or empty, the defaults are kept, and the empty app id then fails the check
                // below.
                String parameter = serverParameters.getString("parameter");
                if(!TextUtils.isEmpty(parameter)) {
                    // Malformed JSON makes this constructor throw, and the catch below handles it;
                    // in that case none of the fields are changed.
                    JSONObject jsonObject = new JSONObject(parameter);
                    // Each value is trimmed, so " abc " is stored as "abc".
                    screenName = jsonObject.optString("TELLALIN_SCREEN_NAME", "Default").trim();
                    appId = jsonObject.optString("TELLALIN_APP_ID", "").trim();
                    secKey = jsonObject.optString("TELLALIN_SEC_KEY", "").trim();
                    thirdPartyUserid = jsonObject.optString("TELLALIN_THIRD_PARTY_USERID", "12345").trim();
                    rewardCurrency = jsonObject.optString("TELLALIN_REWARD_NAME", "").trim();
                    isDebug = jsonObject.optBoolean("TELLALIN_DEBUG", true);
                    skipTime = jsonObject.optInt("TELLALIN_SKIP_TIME", 10);
                }
            }else{
                // A null bundle is logged here, but execution still reaches the app id check,
                // which then fails.
                logEvent("fail to initialize", "Could not parse server parameters");
                NSDKUtils.log("e", "TellalinCustomRewardedVideo :: bundle is null");
            }
        } catch (Throwable t){
            // isDebug still has its default of true, because the throw happens before any field is
            // parsed.
            if(isDebug){
                NSDKUtils.log("e", "TellalinCustomRewardedVideo :: Failed to parse server parameters: " + serverParameter);
            }
            logEvent("fail to initialize", "Could not parse server parameters");
        }

        // Both the app id and the key are required. Without them the adapter stays uninitialized,
        // reports that to the host, and stores no listener, context or delegate.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(secKey)){
            if(isDebug){
                NSDKUtils.log("e", "TellalinCustomRewardedVideo :: Invalid details. Abort request");
            }
            logEvent("fail to initialize", "Could not parse server parameters");
            isInitialized = false;
            videoAdListener.onInitializationFailed(this, AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        if(isDebug){
            NSDKUtils.log("d", "TellalinCustomRewardedVideo :: Initialize wrapper");
        }

        this.videoAdListener = videoAdListener;
        // Precondition: context must be an Activity, otherwise this cast throws.
        TellalinAds.setTellalinConfig(appId, secKey, (Activity) context);
        TellalinAds.setThirdPartyUserId(thirdPartyUserid);
        TellalinAds.Debugging.shouldDebug(context,isDebug);
        TellalinAdViewConfig config = new TellalinAdViewConfig();
        config.setDefaultSkipTime(skipTime);
        TellalinAds.setAdPlayerViewConfig(config);
        // Stored so that loadAd and showVideo can read the consent status later.
        this.context = context;
        isInitialized = true;
        // NON_PERSONALIZED maps to GDPR applicable without consent, and PERSONALIZED to applicable
        // with consent. Any other status leaves the SDK's consent unchanged. loadAd and showVideo
        // repeat this block, so a status change reaches the SDK before each request or show.
        ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();
        if(ConsentStatus.NON_PERSONALIZED == consentStatus){
            TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
            consentInfo.setGDPRApplicable(true);
            consentInfo.setGDPRConsentAvailable(false);
            TellalinAds.setDataAccessConsent(consentInfo);
        } else if(ConsentStatus.PERSONALIZED == consentStatus){
            TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
            consentInfo.setGDPRApplicable(true);
            consentInfo.setGDPRConsentAvailable(true);
            TellalinAds.setDataAccessConsent(consentInfo);
        }
        // log initialized event to funnel
        logEvent("initialize", null);
        // log first time load event to funnel
        logEvent("requested", "initialize request");

        // Caching starts here without registering a delegate; loadAd is the method that sets it.
        TellalinAds.VideoAd.cacheRewarded(screenName);
        videoAdListener.onInitializationSucceeded(this);
    }

    @Override
    public void onDestroy(){}

    @Override
    public void onPause(){}

    @Override
    public void onResume(){}

    /**
     * Each call increments the shared video priority counter, which every later funnel event
     * reports as admob_priority.
     */
    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle serverParameters, Bundle mediationExtras) {
        if(isDebug){
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: Load ad from wrapper");
        }
        // increment the admob calling priority for video
        NSDKAdMob.AdMobMediation.admob_calling_priority_video++;

        ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();
        if(ConsentStatus.NON_PERSONALIZED == consentStatus){
            TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
            consentInfo.setGDPRApplicable(true);
            consentInfo.setGDPRConsentAvailable(false);
            TellalinAds.setDataAccessConsent(consentInfo);
        } else if(ConsentStatus.PERSONALIZED == consentStatus){
            TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
            consentInfo.setGDPRApplicable(true);
            consentInfo.setGDPRConsentAvailable(true);
            TellalinAds.setDataAccessConsent(consentInfo);
        }
        // reset the global variable loaded_network_video
        NSDKAdMob.AdMobMediation.loaded_network_video = null;
        // Logging "requested" resets requestTime, so later events time themselves from this load.
        logEvent("requested", null);
        // The delegate is registered before caching so that the caching callbacks reach this
        // instance.
        TellalinAds.VideoAd.setDelegate(this);
        TellalinAds.VideoAd.cacheRewarded(screenName);
    }

    /**
     * The "show_video" event stores showTime, from which "closed" and "gratify" compute ad_time.
     */
    @Override
    public void showVideo() {
        if(isDebug){
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: Show video from wrapper");
        }
        ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();
        if(ConsentStatus.NON_PERSONALIZED == consentStatus){
            TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
            consentInfo.setGDPRApplicable(true);
            consentInfo.setGDPRConsentAvailable(false);
            TellalinAds.setDataAccessConsent(consentInfo);
        } else if(ConsentStatus.PERSONALIZED == consentStatus){
            TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
            consentInfo.setGDPRApplicable(true);
            consentInfo.setGDPRConsentAvailable(true);
            TellalinAds.setDataAccessConsent(consentInfo);
        }
        // log show_video event to funnel
        logEvent("show_video", null);
        TellalinAds.VideoAd.setDelegate(this);
        TellalinAds.VideoAd.showRewarded(screenName);
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public void videoAdCachingCompleted(String adId, boolean cacheType, double rewardPoints) {
        if(isDebug){
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video caching completed");
        }
        // The listener is only set after a successful initialize; until then the callback is just
        // logged.
        if(videoAdListener!=null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // update the global variable loaded_network_video
                    NSDKAdMob.AdMobMediation.loaded_network_video = "tellalin";
                    // log loaded event to funnel
                    logEvent("loaded", null);
                    videoAdListener.onAdLoaded(TellalinCustomRewardedVideo.this);
                }
            };
            mainHandler.post(myRunnable);
        }
    }
    @Override
    public void videoAdCachingFailed(String adId, boolean cacheType, final String errorMsg) {
        if(isDebug){
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video caching failed "+errorMsg);
        }
        if(videoAdListener!=null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // reset the global variable loaded_network_video
                    NSDKAdMob.AdMobMediation.loaded_network_video = null;
                    // log fail to load event to funnel
                    logEvent("fail to load", errorMsg);
                    videoAdListener.onAdFailedToLoad(TellalinCustomRewardedVideo.this,AdRequest.ERROR_CODE_NO_FILL);
                }
            };
            mainHandler.post(myRunnable);
        }
    }
    @Override
    public void videoAdDisplayed(String adId, boolean cacheType) {
        if(isDebug){
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video displayed");
        }
        if(videoAdListener!=null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // log started event to funnel
                    logEvent("started", null);
                    videoAdListener.onAdOpened(TellalinCustomRewardedVideo.this);
                    videoAdListener.onVideoStarted(TellalinCustomRewardedVideo.this);
                }
            };
            mainHandler.post(myRunnable);
        }
    }
    @Override
    public void videoAdFailedToShow(String s, boolean b, String errorMsg) {
        if(isDebug){
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video failed to show "+errorMsg);
        }
        if(videoAdListener!=null){
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // log render_fail event to funnel
                    logEvent("render_fail", "3");
                    videoAdListener.onAdClosed(TellalinCustomRewardedVideo.this);
                }
            };
            mainHandler.post(myRunnable);
        }
    }
    @Override
    public void videoAdClosed(String s, boolean cacheType) {
        if(isDebug){
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video closed");
        }
        if(videoAdListener!=null){
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // log closed event to funnel
                    logEvent("closed", null);
                    videoAdListener.onAdClosed(TellalinCustomRewardedVideo.this);
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    @Override
    public void videoAdSkipped(String s, boolean b) {
        if(isDebug){
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video skipped");
        }
    }

    @Override
    public void videoAdCompleted(String s, boolean b) {
        if(isDebug){
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video completed");
        }
        // log completed event to funnel
        logEvent("completed", null);
    }

    @Override
    public void videoAdGratified(String s, boolean b, final double rewardPoints) {
        if(isDebug){
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video gratified");
        }
        if(videoAdListener!=null){
            // log gratify event to funnel
            logEvent("gratify", null);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    videoAdListener.onRewarded(TellalinCustomRewardedVideo.this, new RewardItem() {
                        @Override
                        public String getType() {
                            return rewardCurrency;
                        }
                        @Override
                        public int getAmount() {
                            // The cast truncates the points, so 2.9 becomes 2. The reward type is
                            // the configured TELLALIN_REWARD_NAME.
                            return (int) rewardPoints;
                        }
                    });
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    @Override
    public void videoAdClicked(String adId, boolean b) {
        NSDKUtils.log("e", "TellalinCustomRewardedVideo :: " + "videoAdClicked");
        // log clicked event to funnel
        logEvent("clicked", null);
    }

    /**
     * Builds one funnel record: network, type, action, elapsed seconds, optional ad_time and
     * error_msg, priority, and spot fields. It also writes the record to the log and sends a copy
     * asynchronously. Calls share eventParams and the timing fields, so they are expected to come
     * one at a time.
     */
    private void logEvent(String action, String eMsg){
        // clear old event params
        if(eventParams.size() > 0) eventParams.clear();

        // add common params
        eventParams.put("ad_network", "tellalin");
        eventParams.put("ad_type", "video");
        eventParams.put("action", action);

        // add action_time if not null
        action_time = null;
        // For "requested", action_time is the number of seconds since admob_init_time, using
        // integer division. With init at 1000 ms and a request at 6500 ms, that is 5500/1000 = 5.
        if(action.equalsIgnoreCase("requested")){
            requestTime = System.currentTimeMillis();
            action_time = (requestTime - NSDKAdMob.AdMobMediation.admob_init_time)/1000 + "";
        }else {
            // For any other action, action_time is the number of seconds since the last
            // "requested" event. For example, requestTime 10000 and now 13999 give 3. Before any
            // request, requestTime is 0, so the value is measured from the epoch.
            elapsedSinceAction = System.currentTimeMillis() - requestTime;
            action_time = elapsedSinceAction/1000 + "";
        }
        if(action_time!=null && !action_time.isEmpty()) eventParams.put("action_time", action_time);

        // time from ad show to ad close
        if(action.equalsIgnoreCase("show_video")){
            showTime = System.currentTimeMillis();
        }
        // Both "closed" and "gratify" carry ad_time. For example, a show at 20000 ms and a close
        // at 51000 ms give 31.
        if(action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")){
            adTime = (System.currentTimeMillis() - showTime)/1000;
            eventParams.put("ad_time", ""+adTime);
        }

        // add error message
        if(eMsg!=null && !eMsg.isEmpty()) eventParams.put("error_msg", eMsg);

        // add admob priority
        eventParams.put("admob_priority", NSDKAdMob.AdMobMediation.admob_calling_priority_video + "");

        // add spot_index and spot name params
        if(action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize")
                || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded")
                || action.equalsIgnoreCase("fail to load")) {
            // Actions from initialize through load report spot_index_video as it is, without
            // spot_name.
            eventParams.put("spot_index", NSDKAdMob.AdMobMediation.spot_index_video + "");
            NSDKUtils.log("e", "NETWORK_TAG - tellalin, ad_type: video, action: " + action + ", aTime: " + action_time + ", eMsg: " + eMsg + ", sIndex: " + (NSDKAdMob.AdMobMediation.spot_index_video) + ", adTime: " + adTime);
        } else {
            eventParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
            // Actions from showing onward report spot_index_video minus one, so a counter of 4 is
            // sent as 3, and they also include SPOT_NAME.
            eventParams.put("spot_index", (NSDKAdMob.AdMobMediation.spot_index_video - 1) + "");
            NSDKUtils.log("e", "NETWORK_TAG - tellalin, ad_type: video, action: " + action + ", aTime: " + action_time + ", eMsg: " + eMsg + ", sIndex: " + (NSDKAdMob.AdMobMediation.spot_index_video - 1) + ", adTime: " + adTime);
            if(action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")){
                // Once cleared, whichever of "closed" or "gratify" is logged second sends a null
                // spot_name.
                NSDKAdMob.AdMobMediation.SPOT_NAME = null;
            }
        }

        // log the funnel event on a separate thread
        final HashMap<String,String> funnelParams = new HashMap<String, String>(eventParams);
        // A new thread is started for every event and gets its own copy of the map, so the next
        // logEvent call can clear eventParams without affecting it.
        new Thread(){
            public void run(){
                NSDKAdMob.logFunnelEvent(funnelParams);
            }
        }.start();

        // Reset so the log lines for actions other than closed and gratify show an adTime of 0.
        adTime = 0;
    }
}
