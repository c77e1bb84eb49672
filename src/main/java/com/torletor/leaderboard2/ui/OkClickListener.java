/*
 * OK button of the search screen's challenge dialog; a click only dismisses that dialog and
 * changes nothing else.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Closes the message dialog. */
class OkClickListener implements View.OnClickListener {

	private final MoiSearchPlayersAct activity;

	OkClickListener(MoiSearchPlayersAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.challengeDialog.dismiss();
	}
}
