/*
 * Callback pair for a winner check: onSuccess receives the server's response text, onFailure a
 * message.
 */
package com.nordedex.rewardsmodule;

public interface IsWinnerObserver {
	void onSuccess(String response);

	void onFailure(String message);
}
