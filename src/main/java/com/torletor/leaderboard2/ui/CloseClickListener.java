/*
 * Finishes the rank activity it was built with when its view is clicked.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Closes the rank screen. */
class CloseClickListener implements View.OnClickListener {

	private final MoiPlayerRankAct activity;

	CloseClickListener(MoiPlayerRankAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
