/* Stand-in for Google Mobile Ads' RewardedVideoAdListener (pre-v20). */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    /* A default body: listeners written before this callback existed do not implement it. */
    default void onRewardedVideoCompleted() {
    }
}
