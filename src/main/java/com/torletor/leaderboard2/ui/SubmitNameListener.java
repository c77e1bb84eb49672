/*
 * Submit button of the account screen's change-name dialog.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Sends the typed name; the answer comes back as 114 (taken) or 113 (in use). */
class SubmitNameListener implements View.OnClickListener {

	private final MoiLeaderAccountAct activity;

	SubmitNameListener(MoiLeaderAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The name is kept in pendingName, where it stays readable after the dialog is dismissed.
		activity.pendingName = activity.nameInput.getText().toString();
		activity.session.changeName(activity.pendingName);
		activity.nameDialog.dismiss();
	}
}
