/*
 * Text watcher for the account screen's name field that hides the account screen's error label on
 * every change, so an earlier rejection message goes away once the user edits.
 */
package com.torletor.leaderboard2.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Typing hides the "already exists" line. */
class NameTextWatcher implements TextWatcher {

	private final MoiLeaderAccountAct activity;

	NameTextWatcher(MoiLeaderAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The label may not exist when the watcher fires, so a null label is skipped.
		if (activity.nameErrorLabel != null)
			activity.nameErrorLabel.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
