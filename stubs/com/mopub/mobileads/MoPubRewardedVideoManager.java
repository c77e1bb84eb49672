/*
 * Stand-in for the MoPub SDK's MoPubRewardedVideoManager: the statics through which rewarded custom
 * events report. A custom event names itself by class and network id; the event goes to the
 * MoPubRewardedVideos listener under the MoPub unit that custom event serves (a null class: the id
 * is the unit itself).
 */
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.Map;

public class MoPubRewardedVideoManager {

    /* The MoPub unit served by a custom event of this class with this network id (else the newest of the class). */
    private static String unit(Class<? extends CustomEventRewardedVideo> customEventClass, String id) {
        if (customEventClass == null) {
            return id;
        }
        String byClass = null;
        for (Map.Entry<String, CustomEventRewardedVideo> e : MoPubRewardedVideos.customEvents.entrySet()) {
            if (e.getValue().getClass() == customEventClass) {
                byClass = e.getKey();
                if (id != null && id.equals(e.getValue().getAdNetworkId())) {
                    return e.getKey();
                }
            }
        }
        return byClass;
    }

    public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> customEventClass, String id) {
        String unit = unit(customEventClass, id);
        if (unit == null) return;
        MoPubRewardedVideos.loaded.add(unit);
        if (MoPubRewardedVideos.listener != null) MoPubRewardedVideos.listener.onRewardedVideoLoadSuccess(unit);
    }

    public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> customEventClass, String id, MoPubErrorCode errorCode) {
        String unit = unit(customEventClass, id);
        if (unit == null) return;
        MoPubRewardedVideos.loaded.remove(unit);
        if (MoPubRewardedVideos.listener != null) MoPubRewardedVideos.listener.onRewardedVideoLoadFailure(unit, errorCode);
    }

    public static void onRewardedVideoStarted(Class<? extends CustomEventRewardedVideo> customEventClass, String id) {
        String unit = unit(customEventClass, id);
        if (unit != null && MoPubRewardedVideos.listener != null) MoPubRewardedVideos.listener.onRewardedVideoStarted(unit);
    }

    public static void onRewardedVideoPlaybackError(Class<? extends CustomEventRewardedVideo> customEventClass, String id, MoPubErrorCode errorCode) {
        String unit = unit(customEventClass, id);
        if (unit != null && MoPubRewardedVideos.listener != null) MoPubRewardedVideos.listener.onRewardedVideoPlaybackError(unit, errorCode);
    }

    public static void onRewardedVideoClicked(Class<? extends CustomEventRewardedVideo> customEventClass, String id) {
        String unit = unit(customEventClass, id);
        if (unit != null && MoPubRewardedVideos.listener != null) MoPubRewardedVideos.listener.onRewardedVideoClicked(unit);
    }

    public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> customEventClass, String id) {
        String unit = unit(customEventClass, id);
        if (unit != null && MoPubRewardedVideos.listener != null) MoPubRewardedVideos.listener.onRewardedVideoClosed(unit);
    }

    public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> customEventClass, String id, MoPubReward reward) {
        String unit = unit(customEventClass, id);
        if (MoPubRewardedVideos.listener != null) {
            MoPubRewardedVideos.listener.onRewardedVideoCompleted(
                    unit == null ? Collections.<String>emptySet() : Collections.singleton(unit), reward);
        }
    }
}
