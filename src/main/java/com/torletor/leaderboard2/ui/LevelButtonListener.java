/*
 * Finishes the level leaderboard activity it holds, whichever view this listener is set on.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Closes the level leaderboard. */
class LevelButtonListener implements View.OnClickListener {

	private final MoiLeaderBoardLevel activity;

	LevelButtonListener(MoiLeaderBoardLevel activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
