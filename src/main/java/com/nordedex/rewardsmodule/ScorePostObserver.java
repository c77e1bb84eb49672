/*
 * Callback pair for a score post: onSuccess carries no data, onFailure a message.
 */
package com.nordedex.rewardsmodule;

public interface ScorePostObserver {
	void onSuccess();

	void onFailure(String message);
}
