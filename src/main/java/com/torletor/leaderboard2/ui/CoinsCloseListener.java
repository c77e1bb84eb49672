/*
 * Dismisses the home activity's coin dialog without touching the balance or opening the shop.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Closes the coin box. */
class CoinsCloseListener implements View.OnClickListener {

	private final MoiHomeAct activity;

	CoinsCloseListener(MoiHomeAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
