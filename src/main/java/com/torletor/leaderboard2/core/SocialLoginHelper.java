/*
 * Opens a Facebook SDK session, allowing its login screen. An opened session's access token starts
 * a friends fetch, which the session stores under socialName. Any state that is not open delivers
 * 104 directly.
 */
package com.torletor.leaderboard2.core;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Signs in to the social network named by socialName and loads the player's friends there, which
 * the session keeps under that name (103, or 104 when there are none or sign-in failed).
 */
public class SocialLoginHelper {

	public String socialName = "";

	public void login(final Activity activity, boolean showRank) {
		Session.openActiveSession(activity, true, new Session.StatusCallback() {
			public void call(Session session, SessionState state, Exception exception) {
				SessionManager manager = SessionManager.getInstance(activity);
				if (session.isOpened())
					manager.loadSocialFriends(socialName, session.getAccessToken());
				else
					manager.deliver(104, null);
			}
		});
	}
}
