/*
 * Reports whether a campaign is available, along with the campaigns response as a string.
 */
package com.nordedex.rewardsmodule;

public interface CampaignAvailabilityObserver {
	void onCampaignAvailable(boolean isAvailable, String campaignsResponse);
}
