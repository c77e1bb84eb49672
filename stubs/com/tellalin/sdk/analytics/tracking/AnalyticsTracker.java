/*
 * Stand-in for the Tellalin SDK's analytics tracker (com.tellalin.sdk.analytics.tracking.AnalyticsTracker):
 * keeps the campaign being shown.
 */
package com.tellalin.sdk.analytics.tracking;

import com.tellalin.sdk.models.adcampaign.AdCampaign;

public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private AdCampaign adCampaign;

    public static AnalyticsTracker getInstance() { return INSTANCE; }
    public void setAdCampaign(AdCampaign adCampaign) { this.adCampaign = adCampaign; }
    public AdCampaign getAdCampaign() { return adCampaign; }
}
