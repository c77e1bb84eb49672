/*
 * Callback set for rewarded video events, each a no-argument notification; a failed load and a
 * close are separate calls from the reward.
 */
package com.nordedex.admobnsdk.mediation;

/**
 * What the game hears about the rewarded video; onVideoCompleted is the reward.
 */
public interface VideoCallback {
    void onVideoLoaded();

    void onVideoFailToLoad();

    void onVideoStarted();

    void onVideoClicked();

    void onVideoClosed();

    void onVideoCompleted();
}
