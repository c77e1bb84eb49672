/*
 * Stand-in for Facebook Audience Network's InterstitialAd: loads when the stand-in ad server has an
 * ad for the placement (FbFill), else reports NO_FILL; show() reports displayed then dismissed.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * show reports displayed, impression and dismissed before it returns, where Audience Network shows
 * the ad full screen and reports dismissal only when the user closes it.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        FbFill.request(placementId, new FbFill.Answer() {
            public void answer(boolean filled) {
                loaded = filled;
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
