/*
 * Stand-in for the Tellalin SDK's delegate helper (returned by com.tellalin.sdk.AdManager.getDelegateHelper):
 * passes the player's and the backfill networks' ad events to the game's TellalinAds.VideoAd delegate.
 */
package com.tellalin.sdk.delegate;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;

public class DelegateHelper {
    public void adOpened(AdConfig config, AdNetworkInfo info) {
        TellalinAds.VideoAd.VideoAdDelegate d = TellalinAds.VideoAd.getDelegate();
        if (d != null) d.videoAdDisplayed(config.screenName, config.isRewarded);
    }

    public void adDismissed(AdConfig config, AdNetworkInfo info) {
        TellalinAds.VideoAd.VideoAdDelegate d = TellalinAds.VideoAd.getDelegate();
        if (d != null) d.videoAdSkipped(config.screenName, config.isRewarded);
    }

    public void adCompleted(AdConfig config, AdNetworkInfo info) {
        TellalinAds.VideoAd.VideoAdDelegate d = TellalinAds.VideoAd.getDelegate();
        if (d != null) d.videoAdCompleted(config.screenName, config.isRewarded);
    }

    public void adRewarded(AdConfig config, double reward, AdNetworkInfo info) {
        TellalinAds.VideoAd.VideoAdDelegate d = TellalinAds.VideoAd.getDelegate();
        if (d != null) d.videoAdGratified(config.screenName, config.isRewarded, reward);
    }

    public void adClosed(AdConfig config, AdNetworkInfo info) {
        TellalinAds.VideoAd.VideoAdDelegate d = TellalinAds.VideoAd.getDelegate();
        if (d != null) d.videoAdClosed(config.screenName, config.isRewarded);
    }
}
