/*
 * Stand-in for the StartApp SDK's StartAppAd (3.x). loadAd asks the stand-in ad server (standin.AdFill,
 * network "startapp", unit = the app id given to StartAppSDK.init, then "/" and the mode, e.g.
 * "app-1/REWARDED_VIDEO"; the plain app id is asked when that holds none): an ad reports onReceiveAd,
 * else onFailedToReceiveAd ("No ad"). showAd reports adDisplayed, then (rewarded video) the video
 * completed, then adHidden; not loaded: adNotDisplayed.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppAd extends Ad {

    public enum AdMode {
        AUTOMATIC, FULLPAGE, OFFERWALL, REWARDED_VIDEO, VIDEO, OVERLAY
    }

    private AdMode mode;
    private boolean loaded;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public boolean loadAd(AdMode mode, AdEventListener listener) {
        return loadAd(mode, new AdPreferences(), listener);
    }

    public boolean loadAd(final AdMode mode, AdPreferences preferences, final AdEventListener listener) {
        this.mode = mode;
        loaded = false;
        final String appId = StartAppSDK.sAppId;
        new Thread("startapp-stand-in") {
            @Override
            public void run() {
                String ad = standin.AdFill.fetch("startapp", appId + "/" + mode);
                if (ad == null) {
                    ad = standin.AdFill.fetch("startapp", appId);
                }
                final boolean filled = ad != null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        loaded = filled;
                        errorMessage = filled ? null : "No ad";
                        if (listener == null) {
                            return;
                        }
                        if (filled) {
                            listener.onReceiveAd(StartAppAd.this);
                        } else {
                            listener.onFailedToReceiveAd(StartAppAd.this);
                        }
                    }
                });
            }
        }.start();
        return true;
    }

    public boolean isReady() {
        return loaded;
    }

    /**
     * This stub draws no ad, never reports adClicked, and reports displayed and then hidden at
     * once. StartApp shows a full-screen ad and reports hidden only when the user closes it.
     */
    public boolean showAd(AdDisplayListener listener) {
        if (!loaded) {
            errorMessage = "Ad not ready";
            if (listener != null) listener.adNotDisplayed(this);
            return false;
        }
        loaded = false;
        if (listener != null) listener.adDisplayed(this);
        if (mode == AdMode.REWARDED_VIDEO && videoListener != null) videoListener.onVideoCompleted();
        if (listener != null) listener.adHidden(this);
        return true;
    }
}
