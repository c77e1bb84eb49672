/*
 * Callback set for interstitial events, each a no-argument notification; failure carries no reason
 * or error code.
 */
package com.nordedex.admobnsdk.mediation;

/**
 * What the game hears about the interstitial (AdMob or house ad).
 */
public interface InterstitialCallback {
    void onAdLoaded();

    void onAdFailToLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdDismissed();
}
