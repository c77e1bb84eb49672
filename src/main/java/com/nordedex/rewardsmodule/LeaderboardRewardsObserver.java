/*
 * Callback pair for leaderboard rewards: onSuccess receives the response text, onFailure a
 * message.
 */
package com.nordedex.rewardsmodule;

public interface LeaderboardRewardsObserver {
	void onSuccess(String response);

	void onFailure(String message);
}
