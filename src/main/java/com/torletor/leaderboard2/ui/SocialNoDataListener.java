/*
 * Button of the social screen's no-data dialog; it dismisses the dialog only, so the social screen
 * stays open.
 */
package com.torletor.leaderboard2.ui;

import android.content.DialogInterface;

/** Closes the no-data message; the screen stays. */
class SocialNoDataListener implements DialogInterface.OnClickListener {

	private MoiSocialAct.SocialHandler handler;

	SocialNoDataListener(MoiSocialAct.SocialHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
