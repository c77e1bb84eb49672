/*
 * Cancel button of the home screen's user-name dialog; it dismisses the dialog and sends nothing.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Closes the user-name dialog. */
class UsernameCancelListener implements View.OnClickListener {

	private final MoiHomeAct activity;

	UsernameCancelListener(MoiHomeAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
