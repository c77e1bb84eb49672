/*
 * Adapts TELLALIN's rewarded video to MoPub's custom-event rewarded-video contract. MoPub first
 * calls checkAndInitializeSdk, which reads the device ID and server parameters and configures
 * TELLALIN once per process unless the interstitial adapter already did. It then calls
 * loadWithSdkInitialized, which registers this object as delegate and caches the "screen" zone.
 * TELLALIN callbacks set or clear isTellalinVideoLoaded, which hasVideoAvailable and showVideo
 * read, and report each outcome to MoPubRewardedVideoManager under this class and the
 * applicationID. Every step is also sent through logEvent as a funnel event built from
 * per-instance timing fields and shared MoPubMediation counters.
 */
package com.mopub.tellalin;

import android.app.Activity;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.nordedex.mopub.NSDKMoPub;
import com.nordedex.mopub.NSDKMoPub.MoPubMediation;
import com.nordedex.mopub.utils.NSDKUtils;
import com.tellalin.TellalinAds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Rewarded-video counterpart of the interstitial adapter. It shares the same one-time TELLALIN
 * initialization and uses the isTellalinVideoLoaded flag to guard display.
 */
public class TellalinRewardedVideoCustomEvent extends CustomEventRewardedVideo implements TellalinAds.VideoAd.VideoAdDelegate {

    final private static String TAG = "TellalinRewardedVideoCustomEvent";
    /**
     * Process-wide flag, checked alongside the interstitial adapter's flag so the SDK is
     * configured only once.
     */
    public static boolean mIsTellalinSDKInitialized = false;

    private JSONObject serverParams = null;
    private String applicationID = "";
    private String securityKey = "";
    /**
     * Fetched from ANDROID_ID only while null or empty, and passed to TELLALIN as the third-party
     * user ID.
     */
    private String deviceId = null;

    /**
     * True only between a caching-completed callback and the next caching failure, show failure,
     * close, skip, completion or reward. showVideo will not show while it is false.
     */
    private boolean isTellalinVideoLoaded = false;

    long actionElapsedMillis = 0;
    long requestTime = 0;
    private String action_time = null;
    long showTime = 0;
    long adDuration = 0;
    HashMap<String, String> eventParams = new HashMap<String, String>();

    @Override
    public boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {

        try {
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = Settings.Secure.getString(launcherActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.serverParams = new JSONObject(serverExtras);
            // A missing key makes getString throw. The failure is logged as "fail to initialize",
            // but configuration still proceeds with the previous or empty values, and the method
            // can still return true.
            this.applicationID = this.serverParams.getString("applicationID");
            this.securityKey = this.serverParams.getString("securityKey");
        } catch (Exception e) {
            NSDKUtils.log("e", TAG + " Could not parse server parameters");
            logEvent("fail to initialize", "Could not parse server parameters");
            e.printStackTrace();
        }

        // Skipped if either adapter has already configured TELLALIN. Returning false tells MoPub that
        // initialization failed, and the flag is left false so the next attempt retries.
        if (!mIsTellalinSDKInitialized && !TellalinInterstitialCustomEvent.mIsTellalinSDKInitialized) {
            try {
                logEvent("initialize", null);
                TellalinAds.setTellalinConfig(this.applicationID, this.securityKey, launcherActivity);
                TellalinAds.setThirdPartyUserId(this.deviceId);
                TellalinAds.Debugging.shouldDebug(launcherActivity, true);
                mIsTellalinSDKInitialized = true;
            } catch (Exception e) {
                logEvent("fail to initialize", "TELLALIN Init Exception");
                e.printStackTrace();
                mIsTellalinSDKInitialized = false;
                return false;
            }
        }

        // Also reached when TELLALIN was already configured, by either adapter, on an earlier
        // call.
        return true;
    }

    @NonNull
    @Override
    public String getAdNetworkId() {
        // Returns the applicationID parsed in checkAndInitializeSdk, or an empty string if no
        // parse succeeded. The MoPubRewardedVideoManager calls here pass it as the ad network ID.
        return applicationID;
    }

    @Override
    public boolean hasVideoAvailable() {
        // Reflects the cache state as seen through the delegate callbacks, not a query to
        // TELLALIN.
        return isTellalinVideoLoaded;
    }

    @Override
    public void loadWithSdkInitialized(final @NonNull Activity launcherActivity, final @NonNull Map<String, Object> localExtras, final @NonNull Map<String, String> serverExtras) throws Exception {

        // Cleared before each request, and only videoAdCachingCompleted sets it back to
        // "tellalin". The priority counter feeds mopub_priority in logEvent.
        MoPubMediation.loaded_network_video = null;
        MoPubMediation.moPub_calling_priority_video += 1;

        logEvent("requested", null);
        // Registered on every load so TELLALIN callbacks reach the newest instance. The cache
        // result returns through videoAdCachingCompleted or videoAdCachingFailed.
        TellalinAds.VideoAd.setDelegate(this);
        TellalinAds.VideoAd.cacheRewarded("screen");
    }

    @Override
    public void showVideo() {

        // Showing needs a prior successful cache. Otherwise TELLALIN is not asked to show, and
        // MoPub gets a playback error instead.
        if (hasVideoAvailable()) {
            logEvent("show_video", null);
            TellalinAds.VideoAd.showRewarded("screen");
        } else {
            logEvent("render_fail", "Tellalin Video loaded but not ready");
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(TellalinRewardedVideoCustomEvent.class, applicationID, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }

    @Override
    public void videoAdCachingCompleted(String zoneId, boolean isAdGenerated, double version) {

        // Set before MoPub is told of success, so any availability check made during that
        // notification already sees true.
        this.isTellalinVideoLoaded = true;
        MoPubMediation.loaded_network_video = "tellalin";

        logEvent("loaded", null);
        MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(TellalinRewardedVideoCustomEvent.class, applicationID);
    }

    @Override
    public void videoAdCachingFailed(String zoneId, boolean isAdGenerated, String failureMsg) {

        MoPubMediation.loaded_network_video = null;
        this.isTellalinVideoLoaded = false;

        NSDKUtils.log("e", TAG + " Ad failed to load:" + failureMsg);
        logEvent("fail to load", failureMsg);
        // Reported as NO_FILL whatever TELLALIN's message says. The message itself goes to
        // error_msg.
        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(TellalinRewardedVideoCustomEvent.class, getAdNetworkId(), MoPubErrorCode.NO_FILL);
    }

    @Override
    public void videoAdDisplayed(String zoneId, boolean isAdGenerated) {
        NSDKUtils.log("e", TAG + " Ad displayed");
        logEvent("started", null);
        MoPubRewardedVideoManager.onRewardedVideoStarted(TellalinRewardedVideoCustomEvent.class, applicationID);
    }

    @Override
    public void videoAdFailedToShow(String zoneId, boolean isAdGenerated, String errorMsg) {

        // A show failure is reported to MoPub as a playback error with VIDEO_PLAYBACK_ERROR, and the
        // loaded flag is cleared so the ad is not shown again.
        this.isTellalinVideoLoaded = false;
        logEvent("render_fail", MoPubErrorCode.VIDEO_PLAYBACK_ERROR.toString());
        MoPubRewardedVideoManager.onRewardedVideoPlaybackError(TellalinRewardedVideoCustomEvent.class, getAdNetworkId(), MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
    }

    @Override
    public void videoAdClosed(String zoneId, boolean isAdGenerated) {

        this.isTellalinVideoLoaded = false;
        NSDKUtils.log("e", TAG + " Ad dismissed");
        logEvent("closed", null);
        MoPubRewardedVideoManager.onRewardedVideoClosed(TellalinRewardedVideoCustomEvent.class, this.applicationID);
    }

    @Override
    public void videoAdSkipped(String zoneId, boolean isAdGenerated) {
        // Only clears the loaded flag. No funnel event is logged and MoPub is not told.
        this.isTellalinVideoLoaded = false;
    }

    @Override
    public void videoAdCompleted(String zoneId, boolean isAdGenerated) {
        logEvent("completed", null);
        this.isTellalinVideoLoaded = false;
    }

    @Override
    public void videoAdGratified(String zoneId, boolean isAdGenerated, double amount) {

        this.isTellalinVideoLoaded = false;
        logEvent("gratify", null);
        // Always grants a fixed reward of 1 under the label "screen", whatever amount TELLALIN
        // passes.
        MoPubRewardedVideoManager.onRewardedVideoCompleted(TellalinRewardedVideoCustomEvent.class, null, MoPubReward.success("screen", 1));
    }

    @Override
    public void videoAdClicked(String zoneId, boolean isAdGenerated) {
        logEvent("clicked", null);
    }

    @Override
    public void onInvalidate() {
    }

    @Nullable
    @Override
    public LifecycleListener getLifecycleListener() {
        // This adapter registers no activity lifecycle hooks with MoPub.
        return null;
    }

    /**
     * Same event builder as the interstitial adapter, but with ad_type "video" and the video
     * counters. Here ad_time is computed on both "closed" and "gratify".
     */
    private void logEvent(String action, String message) {
        if (eventParams.size() > 0) {
            eventParams.clear();
        }

        eventParams.put("ad_network", "tellalin");
        eventParams.put("ad_type", "video");
        eventParams.put("action", action);

        action_time = null;
        // For "requested", action_time is whole seconds since mopub_init_time. Otherwise it is
        // whole seconds since this instance's last request, e.g. a load callback 2,700 ms after
        // the request gives "2".
        if (action.equalsIgnoreCase("requested")) {
            requestTime = System.currentTimeMillis();
            action_time = "" + (requestTime - MoPubMediation.mopub_init_time) / 1000;
        } else {
            actionElapsedMillis = System.currentTimeMillis() - requestTime;
            action_time = "" + (actionElapsedMillis / 1000);
        }

        if (action_time != null && !action_time.isEmpty()) {
            eventParams.put("action_time", action_time);
        }

        if (action.equalsIgnoreCase("show_video")) {
            showTime = System.currentTimeMillis();
        }

        // Both actions measure from the same showTime. A reward 30,200 ms after "show_video"
        // reports "30", and a close 2,000 ms after that reports "32".
        if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
            adDuration = (System.currentTimeMillis() - showTime) / 1000;
            eventParams.put("ad_time", "" + adDuration);
        }

        if (message != null && !message.isEmpty()) {
            eventParams.put("error_msg", message);
        }

        // Sent as the shared video priority and request-cycle counters joined by a semicolon.
        eventParams.put("mopub_priority", MoPubMediation.moPub_calling_priority_video + ";" + MoPubMediation.request_cycle_count_video);

        if (action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize")
                || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded")
                || action.equalsIgnoreCase("fail to load")) {

            eventParams.put("spot_index", "" + (MoPubMediation.spot_index_video));

            NSDKUtils.log("e", "tellalin action: " + action + " aTime: " + action_time + " eMsg: " + message + " sIndex: " + (MoPubMediation.spot_index_video) + " adTime: " + adDuration);
        } else {
            // Display-stage actions report SPOT_NAME and the video spot index minus one, e.g.
            // index 5 is sent as "4".
            eventParams.put("spot_name", MoPubMediation.SPOT_NAME);
            eventParams.put("spot_index", "" + (MoPubMediation.spot_index_video - 1));

            NSDKUtils.log("e", "tellalin action: " + action + " aTime: " + action_time + " eMsg: " + message + " sIndex: " + +(MoPubMediation.spot_index_video - 1) + " adTime: " + adDuration);

            // Both "gratify" and "closed" clear the shared SPOT_NAME, so whichever of them runs
            // second puts a null spot_name into its event.
            if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
                MoPubMediation.SPOT_NAME = null;
            }
        }


        // Copied because eventParams is reused and cleared by the next call, possibly before this
        // thread runs.
        final HashMap<String, String> event = new HashMap<String, String>(eventParams);
        Thread thread = new Thread() {
            @Override
            public void run() {
                NSDKMoPub.logFunnelEvent(event);
            }
        };
        thread.start();

        // Reset so that only "closed" and "gratify" show a nonzero adTime in their log lines.
        adDuration = 0;
    }

}
