/*
 * Click handler that finishes the tournament-detail screen, closing the single tournament view.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Closes the tournament. */
class TournamentDetailClickListener implements View.OnClickListener {

	private final MoiTournamentDetailAct activity;

	TournamentDetailClickListener(MoiTournamentDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
