/*
 * Stand-in for the Tellalin SDK's delegate helper (returned by com.tellalin.sdk.AdManager.getDelegateHelper):
 * passes the player's and the backfill networks' ad events to the game's delegate: that of the format a
 * backfill plug-in is showing for the config (TellalinAds.eventsFor), else the TellalinAds.VideoAd delegate.
 */
package com.tellalin.sdk.delegate;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;

public class DelegateHelper {
    public void adOpened(AdConfig config, AdNetworkInfo info) {
        TellalinAds.Events e = TellalinAds.eventsFor(config);
        if (e != null) e.displayed(config.screenName, config.isRewarded);
    }

    public void adDismissed(AdConfig config, AdNetworkInfo info) {
        TellalinAds.Events e = TellalinAds.eventsFor(config);
        if (e != null) e.skipped(config.screenName, config.isRewarded);
    }

    public void adCompleted(AdConfig config, AdNetworkInfo info) {
        TellalinAds.Events e = TellalinAds.eventsFor(config);
        if (e != null) e.completed(config.screenName, config.isRewarded);
    }

    public void adRewarded(AdConfig config, double reward, AdNetworkInfo info) {
        TellalinAds.Events e = TellalinAds.eventsFor(config);
        if (e != null) e.gratified(config.screenName, config.isRewarded, reward);
    }

    public void adClosed(AdConfig config, AdNetworkInfo info) {
        TellalinAds.Events e = TellalinAds.eventsFor(config);
        if (e != null) e.closed(config.screenName, config.isRewarded);
    }
}
