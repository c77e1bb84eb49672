/*
 * Mixes shared funnel logging with the MoPubMediation entry points. Game calls go to
 * MoPubMediation, which stores the activity and start time, then hands each format to its manager
 * singleton. Every funnel event is copied, stamped with a UTC time and the seconds since init,
 * then kept in funnelEvents and logged. The SPOT_NAME of the latest show call is kept in a public
 * static. init must run first: it stores the activity the secondary video load uses and sets the
 * time the session values are measured from.
 */
package com.nordedex.mopub;

import android.app.Activity;
import android.content.Intent;

import com.mopub.mobileads.MoPubRewardedVideos;
import com.nordedex.mopub.mediation.InterstitialCallback;
import com.nordedex.mopub.mediation.VideoCallback;
import com.nordedex.mopub.utils.NSDKUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * MoPub flavour of the SDK's ads facade: the game calls MoPubMediation; the managers and the MoPub
 * custom events report their funnel events here.
 */
public class NSDKMoPub {
    private static Activity mActivity;
    /* every funnel event of the run, oldest first */
    public static final List<HashMap<String, String>> funnelEvents = Collections.synchronizedList(new ArrayList<HashMap<String, String>>());

    /**
     * Synchronized on the class, so events from different threads are stamped and appended one at
     * a time in arrival order.
     */
    public static synchronized void logFunnelEvent(HashMap<String, String> map) {
        // Works on a copy, so the caller's map never receives the added keys.
        HashMap<String, String> event = new HashMap<String, String>(map);
        // A new formatter on each call, since SimpleDateFormat instances are not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        event.put("nordedex_timestamp", format.format(new Date()));
        if (MoPubMediation.mopub_init_time > 0) {
            // Whole seconds, truncated: 95,400 ms after init gives "95". The key is left out
            // before init has set a start time.
            event.put("current_session_time", (System.currentTimeMillis() - MoPubMediation.mopub_init_time) / 1000 + "");
        }
        funnelEvents.add(event);
        NSDKUtils.log("v", "mopub_ads_funnel " + event);
    }

    /**
     * Only logs the codes; no state changes here.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        NSDKUtils.log("v", "NSDKMoPub onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
    }

    /**
     * Only logs the request code; the permissions and the activity are not used.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        NSDKUtils.log("v", "NSDKMoPub onRequestPermissionsResult requestCode " + requestCode);
    }

    public static class MoPubMediation {
        public static String loaded_network_interstitial;
        public static String loaded_network_video;
        public static String SPOT_NAME;
        public static long mopub_init_time;
        /**
         * These counters and indexes are public and mutable; this class sets only their starting
         * values.
         */
        public static int moPub_calling_priority_interstitial = -1;
        public static int moPub_calling_priority_video = -1;
        public static int request_cycle_count_interstitial = 1;
        public static int request_cycle_count_video = 1;
        public static int spot_index_interstitial = 1;
        public static int spot_index_video = 1;

        public static void init(final Activity activity, final VideoCallback videoCallback, final InterstitialCallback interstitialCallback) {
            mActivity = activity;
            // Set just before the init event is logged, so that event's current_session_time is
            // normally "0".
            mopub_init_time = System.currentTimeMillis();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("action", "mopub_init");
            logFunnelEvent(hashMap);
            // The MoPub calls run on the UI thread; each callback is set before its load starts,
            // so the first load result can reach the game.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MoPubRewardedVideos.initializeRewardedVideo(activity);
                    MoPubInterstitialManager.getInstance().setInterstitialCallback(interstitialCallback);
                    MoPubRewardedVideoManager.getInstance().setVideoCallback(videoCallback);
                    MoPubInterstitialManager.getInstance().loadMoPubInterstitial(activity);
                    MoPubRewardedVideoManager.getInstance().loadMoPubRV(activity);
                }
            });
        }

        public static boolean isInterstitialAdAvailable() {
            return MoPubInterstitialManager.getInstance().isInterstitialAvailable();
        }

        public static void showMoPubInterstitial(String spotName) {
            // Shared by all three show methods, so it always holds the spot of the most recent
            // show of any format.
            SPOT_NAME = spotName;
            MoPubInterstitialManager.getInstance().showInterstitialAd();
        }

        public static boolean isVideoAdAvailable() {
            return MoPubRewardedVideoManager.getInstance().isVideoAvailable();
        }

        public static void showMoPubRewardedVideo(String spotName) {
            SPOT_NAME = spotName;
            MoPubRewardedVideoManager.getInstance().showRVAd();
        }

        public static void loadMoPubSecondaryRewardedVideo(VideoCallback videoCallback) {
            MoPubSecondaryRewardedVideoManager.getInstance().setVideoCallback(videoCallback);
            // Uses the activity stored by init; called before init, it passes null.
            MoPubSecondaryRewardedVideoManager.getInstance().loadMoPubSecondaryRV(mActivity);
        }

        public static boolean isSecondaryVideoAdAvailable() {
            return MoPubSecondaryRewardedVideoManager.getInstance().isSecondaryVideoAvailable();
        }

        public static void showMoPubSecondaryRewardedVideo(String spotName) {
            SPOT_NAME = spotName;
            MoPubSecondaryRewardedVideoManager.getInstance().showSecondaryRVAd();
        }

        /**
         * The pause, resume, stop and back-press events are forwarded only to the primary rewarded
         * video manager.
         */
        public static void onPause(Activity activity) {
            MoPubRewardedVideoManager.getInstance().onPause(activity);
        }

        public static void onResume(Activity activity) {
            MoPubRewardedVideoManager.getInstance().onResume(activity);
        }

        public static void onStop(Activity activity) {
            MoPubRewardedVideoManager.getInstance().onStop(activity);
        }

        public static void onBackPressed(Activity activity) {
            MoPubRewardedVideoManager.getInstance().onBackPressed(activity);
        }

        public static void onDestroy(Activity activity) {
            // The session end is logged before the managers are torn down, so it is recorded even
            // if teardown fails.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("action", "mopub_session_end");
            hashMap.put("session_time", (System.currentTimeMillis() - mopub_init_time) / 1000 + "");
            logFunnelEvent(hashMap);
            MoPubInterstitialManager.getInstance().onDestroy();
            MoPubRewardedVideoManager.getInstance().onDestroy(activity);
        }
    }
}
