/*
 * Dismisses the search activity's challengeDialog, which must exist; no challenge is sent and the
 * list stays as it was.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Declines: the challenge dialog closes. */
class DeclineClickListener implements View.OnClickListener {

	private final MoiSearchPlayersAct activity;

	DeclineClickListener(MoiSearchPlayersAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.challengeDialog.dismiss();
	}
}
