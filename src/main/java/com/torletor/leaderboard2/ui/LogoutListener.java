package com.torletor.leaderboard2.ui;

import android.view.View;

/** The menu button: opens the dashboard's popup menu. */
class LogoutListener implements View.OnClickListener {

	private final MoiHomeAct activity;

	LogoutListener(MoiHomeAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MoiHomeAct.showPopupMenu(activity);
	}
}
