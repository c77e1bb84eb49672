/*
 * Single-method callback that reports whether the player's profile details were submitted.
 */
package com.nordedex.rewardsmodule;

public interface AddPlayerProfileDetailsObserver {
	void onPlayerDetailsSubmitted(boolean isSubmitted);
}
