/*
 * Callback pair for a level-based winner check: onSuccess receives the response text, onFailure a
 * message.
 */
package com.nordedex.rewardsmodule;

public interface LevelBaseWinnerObserver {
	void onSuccess(String response);

	void onFailure(String message);
}
