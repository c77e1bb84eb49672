/*
 * Callback set for banner events, each a separate no-argument notification with no payload or
 * error detail.
 */
package com.nordedex.admobnsdk.mediation;

/**
 * What the game hears about the banner.
 */
public interface BannerCallback {
    void onAdLoaded();

    void onAdFailToLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdDismissed();
}
