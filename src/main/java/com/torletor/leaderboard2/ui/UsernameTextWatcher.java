/*
 * Text watcher on the home screen's user-name field that hides the dialog's error line on each
 * change.
 */
package com.torletor.leaderboard2.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Typing hides the "already exists" line. */
class UsernameTextWatcher implements TextWatcher {

	private final MoiHomeAct activity;

	UsernameTextWatcher(MoiHomeAct activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The error view may not be set, in which case the change is ignored.
		if (activity.viewHolder.dialogError != null)
			activity.viewHolder.dialogError.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
