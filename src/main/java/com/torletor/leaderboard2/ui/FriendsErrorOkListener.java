/*
 * Dialog handler holding the friend profile's message handler; any button, whatever which says,
 * passes that handler to the static MessageHandler.finishActivity.
 */
package com.torletor.leaderboard2.ui;

import android.content.DialogInterface;

/** The connection error closes the friend profile. */
class FriendsErrorOkListener implements DialogInterface.OnClickListener {

	private MoiLeaderFriendsAct.MessageHandler handler;

	FriendsErrorOkListener(MoiLeaderFriendsAct.MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MoiLeaderFriendsAct.MessageHandler.finishActivity(handler);
	}
}
