/*
 * Status callback for a Facebook session; each state change calls it, and only an opened session
 * starts a friend load.
 */
package com.torletor.leaderboard2.ui;

import com.facebook.Session;
import com.facebook.SessionState;

/** A Facebook session that opens loads the player's friends there. */
class FacebookListener implements Session.StatusCallback {

	private final MoiUserActivity activity;

	FacebookListener(MoiUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// Closed or failed states and any exception are ignored; the access token goes to _mngr
		// together with social_name.
		if (session.isOpened())
			activity._mngr.loadSocialFriends(activity.social_name, session.getAccessToken());
	}
}
