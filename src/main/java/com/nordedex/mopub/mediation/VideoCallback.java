/*
 * Callback set for MoPub rewarded video events; a playback error is reported apart from a failed
 * load.
 */
package com.nordedex.mopub.mediation;

public interface VideoCallback {
    void onVideoLoaded();

    void onVideoFailToLoad();

    void onVideoStarted();

    void onVideoClicked();

    void onVideoClosed();

    void onVideoCompleted();

    void onVideoPlaybackError();
}
