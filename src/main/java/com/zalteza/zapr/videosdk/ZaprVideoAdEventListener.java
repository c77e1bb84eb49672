/*
 * Callbacks for one video ad's life: loading (response, ready with VAST markup), playback
 * (started, clicked, finished, closed) and errors with a code and message; only onResponseReceived
 * has a default body.
 */
package com.zalteza.zapr.videosdk;

import com.zalteza.zapr.videosdk.net.VideoAdResponse;

/**
 * Events of one ZaprVideoAd, all told on the main thread.
 */
public interface ZaprVideoAdEventListener {

    /** An ad response arrived (before any pre-caching); optional. */
    default void onResponseReceived(VideoAdResponse videoAdResponse) {
    }

    void onAdReady(VideoAdResponse videoAdResponse, String vastXml);

    void onVideoAdStarted();

    void onVideoAdClicked();

    void onVideoAdFinished();

    void onVideoPlayerClosed();

    void onVideoAdError(int errorCode, String errorMessage);
}
