/*
 * Stand-in for the Zapr display-ad SDK's interstitial listener (com.zalteza.zapr.bannersdk).
 */
package com.zalteza.zapr.bannersdk;

public interface ZaprInterstitialAdEventListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdShown();

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();

    void onFailedToLoadInterstitialAd(int errorCode, String errorMessage);
}
