/*
 * Stand-in for the VMAX ad SDK's rewarded-video delegate (com.dorvero.android.ads.reward.RewardVideoDelegate).
 */
package com.dorvero.android.ads.reward;

import android.content.Context;

public abstract class RewardVideoDelegate {
    protected final Context context;

    public RewardVideoDelegate(Context context) {
        this.context = context;
    }

    public abstract void onRewardVideoCompleted(long totalTimeSpent);

    public abstract void onRewardVideoInterrupted(String error);

    public abstract void onRewardVideoPlaybackError(String error);

    public abstract boolean handleImpressionCapPopup();

    public abstract boolean handleShowPrePopup(String message, String title);

    public abstract boolean handleShowPostPopup(String message, String title);

    public abstract boolean handleAdInterruptedPopup(String message, String title);

    public abstract boolean handleNoFillPopup(String message, String title);
}
