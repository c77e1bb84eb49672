/*
 * Button handler for error dialogs on two screens; the rank constructor keeps the rank handler,
 * the search one keeps the activity, and whichever field is set decides the action.
 */
package com.torletor.leaderboard2.ui;

import android.content.DialogInterface;

/** Rank screen: the connection error closes it. Search screen: the message just closes. */
class ErrorDialogOkListener implements DialogInterface.OnClickListener {

	private MoiPlayerRankAct.RankHandler handler;
	private MoiSearchPlayersAct activity;

	ErrorDialogOkListener(MoiPlayerRankAct.RankHandler handler) {
		this.handler = handler;
	}

	ErrorDialogOkListener(MoiSearchPlayersAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (handler != null) {
			MoiPlayerRankAct host = handler.activityRef.get();
			// activityRef.get() can give null, as this check expects; in that case the click does
			// nothing.
			if (host != null)
				host.finish();
		} else {
			dialog.dismiss();
		}
	}
}
