/*
 * Success passes the player's name, mobile and email; failure carries no details.
 */
package com.nordedex.rewardsmodule;

public interface GetPlayerProfileObserver {
	void onSuccess(String name, String mobile, String email);

	void onFailure();
}
