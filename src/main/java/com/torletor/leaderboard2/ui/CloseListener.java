/*
 * Like AddFriendsListener, one constructor sets either home or profile; home is checked first, and
 * the profile screen is finished only when no home was given.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Home: leaves the dashboard. Friend profile: closes it. */
class CloseListener implements View.OnClickListener {

	private MoiHomeAct home;
	private MoiLeaderFriendsAct profile;

	CloseListener(MoiHomeAct home) {
		this.home = home;
	}

	CloseListener(MoiLeaderFriendsAct profile) {
		this.profile = profile;
	}

	@Override
	public void onClick(View v) {
		if (home != null)
			home.exitToLauncher();
		else
			profile.finish();
	}
}
