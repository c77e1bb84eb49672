/*
 * Stand-in for the MoPub SDK's MoPubInterstitial: loads when the stand-in ad server
 * (standin.AdFill, network "mopub") has an ad for the unit, else reports NO_FILL; show() reports
 * shown then dismissed.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Thread("mopub-stand-in") {
            @Override
            public void run() {
                final boolean filled = standin.AdFill.fetch("mopub", adUnitId) != null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        ready = filled;
                        if (listener == null) {
                            return;
                        }
                        if (filled) {
                            listener.onInterstitialLoaded(MoPubInterstitial.this);
                        } else {
                            listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                        }
                    }
                });
            }
        }.start();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        if (listener != null) {
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
