/*
 * A failure carries start and end strings and a remaining time; success carries nothing.
 */
package com.nordedex.rewardsmodule;

public interface CheckIfWinnerObserver {
	void onFailure(String strStartDate, String strEndDate, long timeRemaining);

	void onSuccess();
}
