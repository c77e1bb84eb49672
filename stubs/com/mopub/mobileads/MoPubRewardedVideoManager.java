/*
 * Stand-in for the MoPub SDK's MoPubRewardedVideoManager: the statics through which rewarded custom
 * events report; each event goes to the MoPubRewardedVideos listener under the id it names.
 */
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;

public class MoPubRewardedVideoManager {

    public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> customEventClass, String id) {
        if (MoPubRewardedVideos.listener != null) MoPubRewardedVideos.listener.onRewardedVideoLoadSuccess(id);
    }

    public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> customEventClass, String id, MoPubErrorCode errorCode) {
        if (MoPubRewardedVideos.listener != null) MoPubRewardedVideos.listener.onRewardedVideoLoadFailure(id, errorCode);
    }

    public static void onRewardedVideoStarted(Class<? extends CustomEventRewardedVideo> customEventClass, String id) {
        if (MoPubRewardedVideos.listener != null) MoPubRewardedVideos.listener.onRewardedVideoStarted(id);
    }

    public static void onRewardedVideoPlaybackError(Class<? extends CustomEventRewardedVideo> customEventClass, String id, MoPubErrorCode errorCode) {
        if (MoPubRewardedVideos.listener != null) MoPubRewardedVideos.listener.onRewardedVideoPlaybackError(id, errorCode);
    }

    public static void onRewardedVideoClicked(Class<? extends CustomEventRewardedVideo> customEventClass, String id) {
        if (MoPubRewardedVideos.listener != null) MoPubRewardedVideos.listener.onRewardedVideoClicked(id);
    }

    public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> customEventClass, String id) {
        if (MoPubRewardedVideos.listener != null) MoPubRewardedVideos.listener.onRewardedVideoClosed(id);
    }

    public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> customEventClass, String id, MoPubReward reward) {
        if (MoPubRewardedVideos.listener != null) {
            MoPubRewardedVideos.listener.onRewardedVideoCompleted(
                    id == null ? Collections.<String>emptySet() : Collections.singleton(id), reward);
        }
    }
}
