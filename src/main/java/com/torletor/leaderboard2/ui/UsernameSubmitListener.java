/*
 * Submit button of the home screen's user-name dialog.
 */
package com.torletor.leaderboard2.ui;

import android.app.ProgressDialog;
import android.view.View;

/** Sends the typed user name and waits for the answer (handler cases 14 and 15). */
class UsernameSubmitListener implements View.OnClickListener {

	private final MoiHomeAct activity;

	UsernameSubmitListener(MoiHomeAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The name is read before the dialog closes, and the progress dialog is shown before
		// changeName, so it is up while the request runs.
		activity.pendingUsername = activity.viewHolder.usernameInput.getText().toString();
		activity.dialog.dismiss();
		activity.viewHolder.loadingDialog = ProgressDialog.show(activity, "", "Please wait...");
		activity.sessionManager.changeName(activity.pendingUsername);
	}
}
