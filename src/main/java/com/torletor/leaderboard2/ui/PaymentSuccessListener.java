/*
 * Dialog button that sends the search screen back to the dashboard after a successful purchase.
 */
package com.torletor.leaderboard2.ui;

import android.content.DialogInterface;

/** After a purchase the player goes back to the dashboard. */
class PaymentSuccessListener implements DialogInterface.OnClickListener {

	private MoiSearchPlayersAct.ActivityHandler handler;

	PaymentSuccessListener(MoiSearchPlayersAct.ActivityHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The handler's activity reference can come back null, in which case the click returns
		// nothing to the dashboard.
		MoiSearchPlayersAct activity = handler.activityRef.get();
		if (activity != null)
			activity.returnToHome();
	}
}
