/*
 * Finishes the leaderboard activity it was created for when its exit view is clicked.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Closes the leaderboard. */
class ExitClickListener implements View.OnClickListener {

	private final MoiLeaderBoard activity;

	ExitClickListener(MoiLeaderBoard activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
