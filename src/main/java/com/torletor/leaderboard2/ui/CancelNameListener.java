/*
 * Dismisses the account screen's nameDialog, which must already exist on that activity when the
 * click arrives.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Closes the change-name dialog. */
class CancelNameListener implements View.OnClickListener {

	private final MoiLeaderAccountAct activity;

	CancelNameListener(MoiLeaderAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nameDialog.dismiss();
	}
}
