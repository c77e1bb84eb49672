/*
 * Negative button of the notification dialog that cancels the dialog and leaves the stored
 * notification status as it was.
 */
package com.torletor.leaderboard2.ui;

import android.content.DialogInterface;

/** Keeps the notification setting. */
class NotificationNoListener implements DialogInterface.OnClickListener {

	private MoiLeaderAccountAct activity;

	NotificationNoListener(MoiLeaderAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
