/*
 * Opens the home screen's user-name dialog through showUsernameDialog, always passing false as its
 * argument.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Asks for a new user name. */
class EditProfileListener implements View.OnClickListener {

	private final MoiHomeAct activity;

	EditProfileListener(MoiHomeAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showUsernameDialog(false);
	}
}
