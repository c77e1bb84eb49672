/*
 * Error-dialog button of the tournaments list that finishes that screen through its handler.
 */
package com.torletor.leaderboard2.ui;

import android.content.DialogInterface;

/** The connection error closes the tournaments tab. */
class TournamentsAlertListener implements DialogInterface.OnClickListener {

	private MoiTournamentsAct.TournamentsHandler handler;

	TournamentsAlertListener(MoiTournamentsAct.TournamentsHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The handler's activity reference can come back null, and then nothing is finished.
		MoiTournamentsAct activity = handler.activityRef.get();
		if (activity != null)
			activity.finish();
	}
}
