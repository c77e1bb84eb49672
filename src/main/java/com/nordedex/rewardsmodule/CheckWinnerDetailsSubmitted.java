/*
 * Single-method callback that reports whether the winner's details were submitted.
 */
package com.nordedex.rewardsmodule;

public interface CheckWinnerDetailsSubmitted {
	void onWinnerDetailsSubmitted(boolean isSubmitted);
}
