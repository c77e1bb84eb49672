/*
 * Adapts the AppNext rewarded video SDK to MoPub's custom rewarded video interface. MoPub calls
 * checkAndInitializeSdk first, which reads the placement id, mode and length from the server
 * extras and initializes AppNext unless this adapter or the interstitial adapter already has.
 * loadWithSdkInitialized then builds a RewardedVideo with this object registered for every
 * callback. Those callbacks pass load, open, click, close, error and video-end results on to
 * MoPubRewardedVideoManager, keyed by the placement id. Each step also calls logEvent, which
 * builds a funnel event from this object's timing fields and the shared NSDKMoPub mediation state.
 */
package com.mopub.appnext;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.nordedex.mopub.NSDKMoPub;
import com.nordedex.mopub.utils.NSDKUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppNextRewardedVideoCustomEvent extends CustomEventRewardedVideo implements OnAdClicked, OnAdClosed, OnAdError, OnAdLoaded, OnAdOpened, OnVideoEnded {
    private static final String TAG = "AppNextRewardedVideoCustomEvent";

    private JSONObject serverParams;
    private String videoPlacementId = "";
    private String video_mode = "";

    private String video_length = "";

    /**
     * Public and static, so it is shared by all instances; it is checked together with the
     * interstitial adapter's flag so Appnext.init runs only while neither is set.
     */
    public static boolean mIsAppNextSDKInitialized;

    /**
     * Reused by every logEvent call, which clears and refills it before copying it for the sending
     * thread.
     */
    HashMap<String, String> eventParams = new HashMap<>();

    /**
     * requestTime is set only by the "requested" event, and every later action's action_time is
     * measured from it.
     */
    long elapsedTime = 0, requestTime = 0;
    private String action_time = null;

    /**
     * showTime is set by "show_video"; adTime is computed only for "closed" and "gratify" and
     * reset to 0 at the end of each logEvent.
     */
    long showTime = 0, adTime = 0;

    @Override
    public boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        try {
            logEvent("initialize",null);
            // getString throws on a missing key, so the fields after that key keep their earlier
            // values (initially empty), and SDK initialization still goes ahead.
            serverParams = new JSONObject(serverExtras);
            videoPlacementId = serverParams.getString("videoPlacementId");
            video_mode = serverParams.getString("video_mode");
            video_length = serverParams.getString("video_length");
        } catch (Exception e) {
            logEvent("fail to initialize","Could not parse server parameters");
            NSDKUtils.log("e",TAG + " Could not parse server parameters");
            e.printStackTrace();
        }
        if(!mIsAppNextSDKInitialized && !AppNextInterstitialCustomEvent.mIsAppNextSDKInitialized) {
            try {
                Appnext.init(launcherActivity);
                mIsAppNextSDKInitialized = true;
            } catch (Exception e) {
                logEvent("fail to initialize","AppNext Init Exception");
                e.printStackTrace();
                // Returning false is how MoPub learns the SDK could not start; the flag stays
                // false so the next call retries.
                mIsAppNextSDKInitialized = false;
                return false;
            }
        }
        return true;
    }

    @Override
    @NonNull
    public String getAdNetworkId() {
        // Empty until checkAndInitializeSdk has parsed the placement id.
        return videoPlacementId;
    }

    @Override
    public void onInvalidate() {

    }

    private RewardedVideo rewarded_ad;

    @Override
    public boolean hasVideoAvailable() {
        // Reports false before any load and while the current ad has not finished loading.
        if (rewarded_ad != null) {
            return rewarded_ad.isAdLoaded();
        }else{
            return false;
        }
    }

    @Override
    public void loadWithSdkInitialized(@NonNull Activity activity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        // The shared loaded network is cleared and the priority counter incremented before the
        // "requested" event, so that event already carries the new priority.
        NSDKMoPub.MoPubMediation.loaded_network_video = null;
        NSDKMoPub.MoPubMediation.moPub_calling_priority_video++;
        logEvent("requested",null);

        // Each load replaces the previous RewardedVideo, so hasVideoAvailable and showVideo always
        // refer to the latest request.
        rewarded_ad = new RewardedVideo(activity, videoPlacementId);

        // An empty mode or length leaves the SDK's own setting untouched.
        if (video_mode != null && !video_mode.isEmpty()) {
            rewarded_ad.setMode(video_mode);
        }
        if (video_length != null && !video_length.isEmpty()) {
            rewarded_ad.setVideoLength(video_length);
        }

        // The callbacks are registered before loadAd so that the load result reaches this object.
        rewarded_ad.setOnAdLoadedCallback(this);
        rewarded_ad.setOnAdOpenedCallback(this);
        rewarded_ad.setOnAdClickedCallback(this);
        rewarded_ad.setOnAdClosedCallback(this);
        rewarded_ad.setOnAdErrorCallback(this);
        rewarded_ad.setOnVideoEndedCallback(this);

        rewarded_ad.loadAd();
    }

    @Override
    @Nullable
    public LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    public void showVideo() {
        // If nothing is loaded, MoPub gets a playback error instead of a show attempt.
        if (hasVideoAvailable()) {
            logEvent("show_video", null);
            rewarded_ad.showAd();
        }else{
            logEvent("render_fail","no video is available at time of show_video");
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(AppNextRewardedVideoCustomEvent.class, videoPlacementId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }

    @Override
    public void adClicked() {
        logEvent("clicked",null);
        MoPubRewardedVideoManager.onRewardedVideoClicked(AppNextRewardedVideoCustomEvent.class, videoPlacementId);
    }

    @Override
    public void onAdClosed() {
        NSDKUtils.log("e",TAG + " Ad dismissed");
        logEvent("closed",null);
        MoPubRewardedVideoManager.onRewardedVideoClosed(AppNextRewardedVideoCustomEvent.class, videoPlacementId);
    }

    @Override
    public void adError(String error) {
        // Every AppNext error string is reported to MoPub as NO_FILL; the text only goes to the
        // log and funnel event.
        NSDKMoPub.MoPubMediation.loaded_network_video = null;
        NSDKUtils.log("e",TAG + " Ad failed to load:" + error);
        logEvent("fail to load",error);
        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(AppNextRewardedVideoCustomEvent.class, getAdNetworkId(), MoPubErrorCode.NO_FILL);
    }

    @Override
    public void adLoaded(String bannerPlacementID) {
        // Marks AppNext as the network whose video is ready in the shared mediation state.
        NSDKMoPub.MoPubMediation.loaded_network_video = "appnext";
        logEvent("loaded",null);
        MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(AppNextRewardedVideoCustomEvent.class, videoPlacementId);
    }

    @Override
    public void adOpened() {
        NSDKUtils.log("e",TAG + " Ad displayed");
        logEvent("started",null);
        MoPubRewardedVideoManager.onRewardedVideoStarted(AppNextRewardedVideoCustomEvent.class, videoPlacementId);
    }

    @Override
    public void videoEnded() {
        logEvent("gratify",null);
        // The reward is always a success of amount 1 with the label "screen", sent when AppNext
        // reports that the video ended.
        MoPubRewardedVideoManager.onRewardedVideoCompleted(AppNextRewardedVideoCustomEvent.class, null, MoPubReward.success("screen", 1));
    }

    // Builds the funnel event for the given action and sends it on a background thread
    private void logEvent(String action, String errorMessage){
        // Removes the previous event's keys so that fields such as error_msg or ad_time do not
        // carry over.
        if (eventParams.size() > 0){
            eventParams.clear();
        }

        eventParams.put("ad_network", "appnext");
        eventParams.put("ad_type" , "video");
        eventParams.put("action", action);

        action_time = null;
        // "requested" measures from the MoPub init time; e.g. a request 12,500 ms after init gives
        // action_time "12", because integer division truncates.
        if (action.equalsIgnoreCase("requested")) {
            requestTime = System.currentTimeMillis();
            action_time = "" + (requestTime - NSDKMoPub.MoPubMediation.mopub_init_time) / 1000;
        }else {
            elapsedTime = System.currentTimeMillis() - requestTime;
            action_time = "" + elapsedTime / 1000;
        }
        if (action_time != null && !action_time.isEmpty()) {
            eventParams.put("action_time", action_time);
        }
        if (action.equalsIgnoreCase("show_video")){
            showTime = System.currentTimeMillis();
        }
        if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")){
            // Measured from the last "show_video"; e.g. a close 30,900 ms after show gives ad_time
            // "30".
            adTime = (System.currentTimeMillis() - showTime) / 1000;
            eventParams.put("ad_time", ""+adTime);
        }
        if (errorMessage != null && !errorMessage.isEmpty()) {
            eventParams.put("error_msg", errorMessage);
        }

        // Sent as "priority;cycle", e.g. "4;2".
        eventParams.put("mopub_priority", NSDKMoPub.MoPubMediation.moPub_calling_priority_video+";"+ NSDKMoPub.MoPubMediation.request_cycle_count_video);

        // Load-phase actions report the current spot index; display-phase actions add the spot
        // name and report the index minus one, e.g. spot_index_video 3 becomes "2".
        if (action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize")
                || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load") ){
            eventParams.put("spot_index",""+NSDKMoPub.MoPubMediation.spot_index_video);
            NSDKUtils.log("e","appnext action: "+action+" aTime: "+action_time+" eMsg: "+errorMessage+" sIndex: "+NSDKMoPub.MoPubMediation.spot_index_video + " adTime: "+adTime);
        }else{
            eventParams.put("spot_name", NSDKMoPub.MoPubMediation.SPOT_NAME);
            eventParams.put("spot_index",""+(NSDKMoPub.MoPubMediation.spot_index_video-1));
            NSDKUtils.log("e","appnext action: "+action+" aTime: "+action_time+" eMsg: "+errorMessage+" sIndex: "+(NSDKMoPub.MoPubMediation.spot_index_video-1) + " adTime: "+adTime);
            // The spot name is cleared once the ad closes or grants its reward, so that the next
            // display event does not reuse it.
            if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")){
                NSDKMoPub.MoPubMediation.SPOT_NAME=null;
            }
        }

        // The thread sends a copy of eventParams, which the next logEvent call clears.
        final HashMap<String, String> event = new HashMap<String, String>(eventParams);
        Thread logThread = new Thread() {
            @Override
            public void run() {
                NSDKMoPub.logFunnelEvent(event);
            }
        };
        logThread.start();
        // Resetting here means the next event's log line shows adTime 0 unless it is itself
        // "closed" or "gratify".
        adTime = 0;
    }
}
