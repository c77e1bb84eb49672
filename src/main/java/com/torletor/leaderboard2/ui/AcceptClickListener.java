/*
 * Runs the screen's accept action for its selectedPlayer, then dismisses its challengeDialog; both
 * must be set before the click.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Accepts the challenge shown in the dialog. */
class AcceptClickListener implements View.OnClickListener {

	private final MoiSearchPlayersAct activity;

	AcceptClickListener(MoiSearchPlayersAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.acceptChallenge(activity.selectedPlayer);
		activity.challengeDialog.dismiss();
	}
}
