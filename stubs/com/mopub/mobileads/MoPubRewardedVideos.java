/*
 * Stand-in for the MoPub SDK's MoPubRewardedVideos: one listener for all units, as in the SDK. A unit
 * loads when the stand-in ad server (standin.AdFill, network "mopub") has an ad for it, else reports
 * NO_FILL; showing a loaded unit reports started, completed (reward "screen" 1) and closed.
 */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        new Thread("mopub-rv-stand-in") {
            @Override
            public void run() {
                final boolean filled = standin.AdFill.fetch("mopub", adUnitId) != null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (filled) {
                            loaded.add(adUnitId);
                            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(null, adUnitId);
                        } else {
                            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(null, adUnitId, MoPubErrorCode.NO_FILL);
                        }
                    }
                });
            }
        }.start();
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(null, adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            return;
        }
        MoPubRewardedVideoManager.onRewardedVideoStarted(null, adUnitId);
        MoPubRewardedVideoManager.onRewardedVideoCompleted(null, adUnitId, MoPubReward.success("screen", 1));
        MoPubRewardedVideoManager.onRewardedVideoClosed(null, adUnitId);
    }
}
