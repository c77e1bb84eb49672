/*
 * Finishes the search activity it was given and returns to whichever screen started it.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Closes the search screen. */
class CancelClickListener implements View.OnClickListener {

	private final MoiSearchPlayersAct activity;

	CancelClickListener(MoiSearchPlayersAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
