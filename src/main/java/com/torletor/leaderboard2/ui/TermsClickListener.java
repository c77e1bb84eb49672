/*
 * Click handler that finishes the terms-and-conditions screen, closing it.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Closes the terms. */
class TermsClickListener implements View.OnClickListener {

	private final MoiTermsAndConditionsAct activity;

	TermsClickListener(MoiTermsAndConditionsAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
