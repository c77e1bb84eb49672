/*
 * Error-dialog button that finishes the social screen through its handler's activity reference.
 */
package com.torletor.leaderboard2.ui;

import android.content.DialogInterface;

/** The connection error closes the social screen. */
class SocialAlertListener implements DialogInterface.OnClickListener {

	private MoiSocialAct.SocialHandler handler;

	SocialAlertListener(MoiSocialAct.SocialHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The reference can come back null, and then nothing is finished.
		MoiSocialAct activity = handler.activityRef.get();
		if (activity != null)
			activity.finish();
	}
}
