/*
 * Click handler that finishes the social screen, closing it.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Closes the social screen. */
class SocialClickListener implements View.OnClickListener {

	private final MoiSocialAct activity;

	SocialClickListener(MoiSocialAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
