/*
 * Stand-in for the Tellalin SDK's ad manager (com.tellalin.sdk.AdManager): the delegate helper the player and
 * the backfill plug-ins report through, and the player settings TellalinAds holds.
 */
package com.tellalin.sdk;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.delegate.DelegateHelper;
import com.tellalin.sdk.models.TellalinAdViewConfig;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final DelegateHelper delegateHelper = new DelegateHelper();

    public static AdManager getInstance() { return INSTANCE; }

    public DelegateHelper getDelegateHelper() { return delegateHelper; }

    public void adClosed(AdConfig config, AdNetworkInfo info) { delegateHelper.adClosed(config, info); }

    public TellalinAdViewConfig getAdPlayerViewConfig() { return TellalinAds.getAdPlayerViewConfig(); }
}
