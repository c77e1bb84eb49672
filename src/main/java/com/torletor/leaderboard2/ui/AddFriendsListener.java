/*
 * One click handler serves two screens: whichever constructor ran leaves exactly one of home and
 * profile set, and onClick picks its action from that.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.view.View;

/** Home: opens the friend sources to add friends from. Friend profile: adds the player shown. */
class AddFriendsListener implements View.OnClickListener {

	private MoiHomeAct home;
	private MoiLeaderFriendsAct profile;

	AddFriendsListener(MoiHomeAct home) {
		this.home = home;
	}

	AddFriendsListener(MoiLeaderFriendsAct profile) {
		this.profile = profile;
	}

	@Override
	public void onClick(View v) {
		// The profile is tested first, and home is used only when no profile was given.
		if (profile != null) {
			profile.addFriend();
		} else {
			Intent intent = new Intent(home, MoiSocialAct.class);
			intent.putExtra("selected", "add");
			home.startActivity(intent);
		}
	}
}
