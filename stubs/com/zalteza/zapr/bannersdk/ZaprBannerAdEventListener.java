/*
 * Stand-in for the Zapr display-ad SDK's banner listener (com.zalteza.zapr.bannersdk).
 */
package com.zalteza.zapr.bannersdk;

public interface ZaprBannerAdEventListener {
    void onBannerAdLoaded();

    void onBannerAdClicked();

    void onFailedToLoadBannerAd(int errorCode, String errorMessage);
}
