/*
 * Starts the account screen from the home dashboard on every click; the intent carries no extras,
 * so the account screen gets no data from here.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.view.View;

/** Opens the player's account screen. */
class AvatarListener implements View.OnClickListener {

	private final MoiHomeAct activity;

	AvatarListener(MoiHomeAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, MoiLeaderAccountAct.class));
	}
}
