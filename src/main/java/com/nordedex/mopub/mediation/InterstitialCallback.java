/*
 * Callback set for MoPub interstitial events, each a no-argument notification.
 */
package com.nordedex.mopub.mediation;

public interface InterstitialCallback {
    void onAdLoaded();

    void onAdFailToLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdDismissed();
}
