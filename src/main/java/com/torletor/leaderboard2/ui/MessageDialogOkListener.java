/*
 * Dialog button that asks the search screen's handler to finish the activity, so accepting the
 * connection-error message also leaves the screen.
 */
package com.torletor.leaderboard2.ui;

import android.content.DialogInterface;

/** The connection error closes the search screen. */
class MessageDialogOkListener implements DialogInterface.OnClickListener {

	private MoiSearchPlayersAct.ActivityHandler handler;

	MessageDialogOkListener(MoiSearchPlayersAct.ActivityHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.finishActivity();
	}
}
