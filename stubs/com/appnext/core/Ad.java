/*
 * Stand-in for the Appnext SDK's full-screen ad base: loadAd asks the stand-in ad server
 * (standin.AdFill, network "appnext", unit = placement id) and reports adLoaded or adError("No Ads");
 * showAd reports opened, then (rewarded) video ended, then closed.
 */
package com.appnext.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public abstract class Ad {
    protected final String placementId;
    private boolean loaded;
    private OnAdLoaded onAdLoaded;
    private OnAdOpened onAdOpened;
    private OnAdClicked onAdClicked;
    private OnAdClosed onAdClosed;
    private OnAdError onAdError;

    protected Ad(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) { onAdLoaded = callback; }

    public void setOnAdOpenedCallback(OnAdOpened callback) { onAdOpened = callback; }

    public void setOnAdClickedCallback(OnAdClicked callback) { onAdClicked = callback; }

    public void setOnAdClosedCallback(OnAdClosed callback) { onAdClosed = callback; }

    public void setOnAdErrorCallback(OnAdError callback) { onAdError = callback; }

    public void loadAd() {
        new Thread("appnext-stand-in") {
            @Override
            public void run() {
                final boolean filled = standin.AdFill.fetch("appnext", placementId) != null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        loaded = filled;
                        if (filled && onAdLoaded != null) {
                            onAdLoaded.adLoaded(placementId);
                        } else if (!filled && onAdError != null) {
                            onAdError.adError("No Ads");
                        }
                    }
                });
            }
        }.start();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Nothing is drawn here: opened, the played hook and closed all fire one after another inside
     * this call. The real SDK shows a full-screen ad and reports closed only when the user
     * dismisses it.
     */
    public void showAd() {
        if (!loaded) {
            if (onAdError != null) onAdError.adError("Ad not ready");
            return;
        }
        loaded = false;
        if (onAdOpened != null) onAdOpened.adOpened();
        played();
        if (onAdClosed != null) onAdClosed.onAdClosed();
    }

    /* What the ad tells between opened and closed. */
    protected void played() {
    }
}
