/*
 * Single callback for upcoming campaigns: it gets the response text and has no separate failure
 * path.
 */
package com.nordedex.rewardsmodule;

public interface UpcomingCampaignsObserver {
	void onResponse(String response);
}
