/*
 * OK handler for two error dialogs: built with a leaderboard handler it delegates to
 * finishActivity, and built with the home activity it only dismisses the dialog.
 */
package com.torletor.leaderboard2.ui;

import android.content.DialogInterface;

/** Home: the payment message closes. Leaderboard tab: the connection error closes the tab. */
class ErrorOkListener implements DialogInterface.OnClickListener {

	private MoiHomeAct activity;
	private MoiLeaderBoardInner.MessageHandler handler;

	ErrorOkListener(MoiHomeAct activity) {
		this.activity = activity;
	}

	ErrorOkListener(MoiLeaderBoardInner.MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (handler != null)
			handler.finishActivity();
		else
			dialog.dismiss();
	}
}
