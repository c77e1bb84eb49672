/*
 * Delegates to the static MoiHomeAct.showPopupMenu, passing the home activity this listener was
 * built with.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** The menu button: opens the dashboard's popup menu. */
class MenuButtonListener implements View.OnClickListener {

	private final MoiHomeAct activity;

	MenuButtonListener(MoiHomeAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MoiHomeAct.showPopupMenu(activity);
	}
}
