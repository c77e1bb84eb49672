/*
 * Adapts the TELLALIN SDK's non-rewarded interstitial to MoPub's custom-event interstitial
 * contract. MoPub calls loadInterstitial, which requires an Activity, reads the device ID and the
 * applicationID and securityKey server parameters, configures TELLALIN once per process, registers
 * this object as delegate and caches the "screen" zone. showInterstitial later shows that zone.
 * TELLALIN then drives the delegate callbacks, which forward to the stored MoPub listener and set
 * or clear MoPubMediation.loaded_network_interstitial. Every step goes through logEvent, which
 * builds a funnel event from per-instance timing fields and shared MoPubMediation counters and
 * posts it on a new thread.
 */
package com.mopub.tellalin;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.nordedex.mopub.NSDKMoPub;
import com.nordedex.mopub.NSDKMoPub.MoPubMediation;
import com.nordedex.mopub.utils.NSDKUtils;
import com.tellalin.TellalinAds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class for showing TELLALIN Interstitial Ads.
 */

public class TellalinInterstitialCustomEvent extends CustomEventInterstitial implements TellalinAds.Interstitial.InterstitialDelegate {

    /**
     * Mediation adapter that loads and shows a TELLALIN non-rewarded interstitial for MoPub. It
     * shares one SDK initialization with TellalinRewardedVideoCustomEvent through the two static
     * flags, and it reports each lifecycle step as a funnel event.
     */
    final private static String TAG = "TellalinInterstitialCustomEvent";

    /**
     * Set in loadInterstitial before any check. Callbacks that null-check it send nothing to MoPub
     * if TELLALIN calls them before any load on this instance.
     */
    private CustomEventInterstitialListener mInterstitialListener;
    /**
     * Process-wide flag, read together with the rewarded adapter's flag so TELLALIN is configured
     * once, by whichever adapter runs first. It becomes true only after the configuration calls
     * return without throwing.
     */
    public static boolean mIsTellalinSDKInitialized = false;

    private JSONObject serverParams = null;
    private String applicationID = "";
    private String securityKey = "";
    /**
     * Kept across loads on this instance. It is fetched from ANDROID_ID only while null or empty,
     * and passed to TELLALIN as the third-party user ID.
     */
    private String deviceId = null;

    /**
     * Timing state read by logEvent: requestTime is stamped on each "requested" event and is the
     * base for every later action_time, and showTime is stamped on "show_interstitial" and is the
     * base for ad_time.
     */
    long actionElapsedMillis = 0;
    long requestTime = 0;
    private String action_time = null;
    long showTime = 0;
    long adDuration = 0;
    /**
     * Reused scratch map: logEvent clears and refills it on every call and hands a copy to the
     * logging thread.
     */
    HashMap<String, String> eventParams = new HashMap<String, String>();

    @Override
    public void loadInterstitial(Context context,
                                 CustomEventInterstitialListener customEventInterstitialListener,
                                 Map<String, Object> localExtras, Map<String, String> serverExtras) {

        // Clears the winning network before the request starts. Only the caching-completed
        // callback sets it back to "tellalin".
        MoPubMediation.loaded_network_interstitial = null;
        // logEvent reports this shared counter as the first half of mopub_priority.
        MoPubMediation.moPub_calling_priority_interstitial += 1;

        this.mInterstitialListener = customEventInterstitialListener;

        // TELLALIN configuration takes an Activity, so any other context fails at once with NO_FILL.
        // The listener is stored first so this path can report.
        if (context == null || !(context instanceof Activity)) {
            logEvent("fail to initialize", null);
            NSDKUtils.log("e", TAG + " Context not an Activity. Returning error!");
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
            return;
        }

        final Activity activity = (Activity) context;

        try {
            if (deviceId == null || deviceId.isEmpty()) {
                this.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.serverParams = new JSONObject(serverExtras);
            // getString throws if a key is missing. Loading then continues with the values from
            // the last successful parse on this instance, or with the initial empty strings.
            this.applicationID = this.serverParams.getString("applicationID");
            this.securityKey = this.serverParams.getString("securityKey");
        } catch (Exception e) {
            NSDKUtils.log("e", TAG + " Could not parse server parameters");
            e.printStackTrace();
        }

        // Initialize TELLALIN if not initialized.
        if (!mIsTellalinSDKInitialized && !TellalinRewardedVideoCustomEvent.mIsTellalinSDKInitialized) {
            try {
                logEvent("initialize", null);
                TellalinAds.setTellalinConfig(this.applicationID, this.securityKey, activity);
                TellalinAds.setThirdPartyUserId(this.deviceId);
                TellalinAds.Debugging.shouldDebug(context, true);
                mIsTellalinSDKInitialized = true;
            } catch (Exception e) {
                logEvent("fail to initialize", "TELLALIN init Exception");
                e.printStackTrace();
                mIsTellalinSDKInitialized = false;
                // On a configuration exception the load ends here with INTERNAL_ERROR. The flag
                // stays false, so the next load tries again.
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                return;
            }
        }

        // Cache the interstitial if initialized.
        logEvent("requested", null);
        // The delegate is reset on every load, so TELLALIN callbacks go to this most recent instance.
        TellalinAds.Interstitial.setDelegate(this);
        // The result comes back asynchronously through interstitialCachingCompleted or
        // interstitialCachingFailed.
        TellalinAds.Interstitial.cacheNonRewarded("screen");
    }

    @Override
    public void showInterstitial() {
        // logEvent stamps showTime for this action, so that "closed" can report how long the ad
        // stayed up.
        logEvent("show_interstitial", null);
        TellalinAds.Interstitial.showNonRewarded("screen");
    }

    /**
     * Nothing is released here, and the TELLALIN delegate set in loadInterstitial is not cleared.
     */
    @Override
    public void onInvalidate() {
    }

    @Override
    public void interstitialCachingCompleted(String zoneId, boolean isAdGenerated, double version) {
        NSDKUtils.log("e", TAG + " TELLALIN interstitial ad loaded successfully.");
        // Marks TELLALIN as the network that filled the request, even when no listener is stored.
        MoPubMediation.loaded_network_interstitial = "tellalin";
        if (mInterstitialListener != null) {
            logEvent("loaded", null);
            mInterstitialListener.onInterstitialLoaded();
        }
    }

    @Override
    public void interstitialCachingFailed(String zoneId, boolean isAdGenerated, String failureMsg) {
        NSDKUtils.log("e", TAG + " TELLALIN interstitial ad failed to load.");
        if (mInterstitialListener != null) {
            MoPubMediation.loaded_network_interstitial = null;
            logEvent("fail to load", failureMsg);
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
        }
    }

    @Override
    public void interstitialDisplayed(String zoneId, boolean isAdGenerated) {
        NSDKUtils.log("e", TAG + " TELLALIN interstitial show on screen.");
        if (mInterstitialListener != null) {
            logEvent("started", null);
            mInterstitialListener.onInterstitialShown();
        }
    }

    @Override
    public void interstitialFailedToShow(String zoneId, boolean isAdGenerated, String error) {
        // A show failure goes to MoPub through onInterstitialFailed with VIDEO_PLAYBACK_ERROR. The
        // TELLALIN error text is kept in error_msg.
        logEvent("render_fail", "interstitialFailedToShow " + error);
        mInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
    }

    @Override
    public void interstitialClosed(String zoneId, boolean isAdGenerated) {
        NSDKUtils.log("e", TAG + " TELLALIN interstitial ad dismissed.");
        if (mInterstitialListener != null) {
            logEvent("closed", null);
            mInterstitialListener.onInterstitialDismissed();
        }
    }

    /**
     * Skip, completion, reward and click are only recorded as funnel events, and the MoPub
     * listener is not told about them.
     */
    @Override
    public void interstitialSkipped(String zoneId, boolean isAdGenerated) {
        logEvent("skipped", null);
    }

    @Override
    public void interstitialCompleted(String zoneId, boolean isAdGenerated) {
        logEvent("completed", null);
    }

    @Override
    public void interstitialGratified(String zoneId, boolean isAdGenerated, double amount) {
        logEvent("gratify", null);
    }

    @Override
    public void interstitialClicked(String placementId, boolean isAdGenerated) {
        logEvent("clicked", null);
    }

    /**
     * Builds one funnel event for action and sends it off the calling thread. ad_network, ad_type,
     * action, action_time, mopub_priority and spot_index are always set. error_msg is set only for
     * a non-empty message, and ad_time only on "closed".
     */
    private void logEvent(String action, String message) {
        if (eventParams.size() > 0) {
            eventParams.clear();
        }

        eventParams.put("ad_network", "tellalin");
        eventParams.put("ad_type", "interstitial");
        eventParams.put("action", action);

        action_time = null;
        // For "requested", action_time is whole seconds since mopub_init_time. For every other
        // action it is whole seconds since this instance's last request. Example: a request 12,500
        // ms after init gives "12", and a load 3,400 ms after that request gives "3".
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

        if (action.equalsIgnoreCase("show_interstitial")) {
            showTime = System.currentTimeMillis();
        }

        // Whole seconds from "show_interstitial" to "closed". For example, shown at 1,000 ms and
        // closed at 16,900 ms gives 15,900 / 1000 = "15".
        if (action.equalsIgnoreCase("closed")) {
            adDuration = (System.currentTimeMillis() - showTime) / 1000;
            eventParams.put("ad_time", "" + adDuration);
        }

        if (message != null && !message.isEmpty()) {
            eventParams.put("error_msg", message);
        }

        // Sent as the two shared counters joined by a semicolon, e.g. 3 and 2 give "3;2".
        eventParams.put("mopub_priority", MoPubMediation.moPub_calling_priority_interstitial + ";" + MoPubMediation.request_cycle_count_interstitial);

        // Load-stage actions report spot_index as it stands. All others report spot_index minus
        // one together with SPOT_NAME, so an index of 4 is sent as "3".
        if (action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize")
                || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded")
                || action.equalsIgnoreCase("fail to load")) {

            eventParams.put("spot_index", "" + (MoPubMediation.spot_index_interstitial));

            NSDKUtils.log("e", "tellalin ad_type: interstitial action: " + action + " aTime: " + action_time + " eMsg: " + message + " sIndex: " + (MoPubMediation.spot_index_interstitial) + " adTime: " + adDuration);
        } else {
            eventParams.put("spot_name", MoPubMediation.SPOT_NAME);
            eventParams.put("spot_index", "" + (MoPubMediation.spot_index_interstitial - 1));

            NSDKUtils.log("e", "tellalin ad_type: interstitial action: " + action + " aTime: " + action_time + " eMsg: " + message + " sIndex: " + +(MoPubMediation.spot_index_interstitial - 1) + " adTime: " + adDuration);

            // Closing clears the shared SPOT_NAME, so later events carry a null spot_name until
            // something sets it again.
            if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
                MoPubMediation.SPOT_NAME = null;
            }
        }


        // Copied because the next logEvent call clears eventParams, possibly before this thread
        // runs.
        final HashMap<String, String> event = new HashMap<String, String>(eventParams);
        Thread thread = new Thread() {
            @Override
            public void run() {
                NSDKMoPub.logFunnelEvent(event);
            }
        };
        thread.start();

        // Reset so that only a "closed" action shows a nonzero adTime in the log line.
        adDuration = 0;
    }
}
