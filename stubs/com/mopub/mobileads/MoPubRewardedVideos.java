/*
 * Stand-in for the MoPub SDK's MoPubRewardedVideos: one listener for all units, as in the SDK. A unit
 * loads when the stand-in ad server (standin.AdFill, network "mopub") has an ad for it, else reports
 * NO_FILL. An ad naming "customEventClass" (with its "serverExtras") is served as MoPub does: the
 * custom event is created by class name with the activity given to initializeRewardedVideo, asked to
 * initialize and load, and reports through the MoPubRewardedVideoManager statics; showing asks it to
 * show. A plain ad loads at once and showing reports started, completed (reward "screen" 1), closed.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MoPubRewardedVideos {
    static MoPubRewardedVideoListener listener;
    private static Activity activity;
    static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());
    /* the custom event serving each unit, newest last */
    static final Map<String, CustomEventRewardedVideo> customEvents = new LinkedHashMap<String, CustomEventRewardedVideo>();

    /**
     * In this stub the mediation settings are ignored and only the activity is kept. MoPub keeps
     * them so that the networks' adapters can read their own settings.
     */
    public static void initializeRewardedVideo(Activity launcherActivity, MediationSettings... mediationSettings) {
        activity = launcherActivity;
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(final String adUnitId, MediationSettings... mediationSettings) {
        new Thread("mopub-rv-stand-in") {
            @Override
            public void run() {
                final String ad = standin.AdFill.fetch("mopub", adUnitId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        loaded(adUnitId, ad);
                    }
                });
            }
        }.start();
    }

    private static void loaded(String adUnitId, String ad) {
        loaded.remove(adUnitId);
        CustomEventRewardedVideo old = customEvents.remove(adUnitId);
        if (old != null) {
            old.onInvalidate();
        }
        JSONObject config = null;
        try {
            config = ad == null ? null : new JSONObject(ad);
        } catch (Exception e) {
            config = new JSONObject();
        }
        if (config == null) {
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(null, adUnitId, MoPubErrorCode.NO_FILL);
        } else if (!config.has("customEventClass")) {
            loaded.add(adUnitId);
            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(null, adUnitId);
        } else if (activity == null) {
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(null, adUnitId, MoPubErrorCode.INTERNAL_ERROR);
        } else {
            Map<String, String> extras = MoPubInterstitial.serverExtras(config);
            Map<String, Object> localExtras = new HashMap<String, Object>();
            try {
                CustomEventRewardedVideo event = (CustomEventRewardedVideo) Class.forName(config.getString("customEventClass")).newInstance();
                customEvents.put(adUnitId, event);
                event.checkAndInitializeSdk(activity, localExtras, extras);
                event.loadWithSdkInitialized(activity, localExtras, extras);
            } catch (Exception e) {
                customEvents.remove(adUnitId);
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(null, adUnitId, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
        }
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        CustomEventRewardedVideo event = customEvents.get(adUnitId);
        return loaded.contains(adUnitId) && (event == null || event.hasVideoAvailable());
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(null, adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            return;
        }
        CustomEventRewardedVideo event = customEvents.get(adUnitId);
        if (event != null) {
            event.showVideo();
            return;
        }
        // A plain ad plays no video here, so started, completed and closed all come at once from
        // this call. In MoPub, these come from a video shown on screen, each as it happens.
        MoPubRewardedVideoManager.onRewardedVideoStarted(null, adUnitId);
        MoPubRewardedVideoManager.onRewardedVideoCompleted(null, adUnitId, MoPubReward.success("screen", 1));
        MoPubRewardedVideoManager.onRewardedVideoClosed(null, adUnitId);
    }
}
