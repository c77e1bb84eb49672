/*
 * Success passes a response string; failure passes a message string.
 */
package com.nordedex.rewardsmodule;

public interface EventBaseWinnerObserver {
	void onSuccess(String response);

	void onFailure(String message);
}
