/*
 * Confirm button of the notification dialog that flips the shared status and refreshes the account
 * screen to show the new value.
 */
package com.torletor.leaderboard2.ui;

import android.content.DialogInterface;

/** Turns notifications off or on and keeps the choice in "moi_gcm", which GCMIntentService reads. */
class NotificationYesListener implements DialogInterface.OnClickListener {

	private MoiLeaderAccountAct activity;

	NotificationYesListener(MoiLeaderAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any value other than "Enabled" (case ignored) becomes "Enabled", so "enabled" turns into
		// "Disabled" and "Disabled" into "Enabled".
		MoiLeaderAccountAct.notificationStatus = MoiLeaderAccountAct.notificationStatus.equalsIgnoreCase("Enabled") ? "Disabled" : "Enabled";
		// commit writes synchronously, so the choice is stored before refreshContent runs.
		MoiLeaderAccountAct.userPrefs.edit().putString("moi_gcm", MoiLeaderAccountAct.notificationStatus).commit();
		activity.refreshContent();
	}
}
