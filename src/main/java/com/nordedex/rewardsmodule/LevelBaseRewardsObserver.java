/*
 * Callback pair for level-based rewards: onSuccess receives the response text, onFailure a
 * message.
 */
package com.nordedex.rewardsmodule;

public interface LevelBaseRewardsObserver {
	void onSuccess(String response);

	void onFailure(String message);
}
