/*
 * Key listener on the user-name field that sends Enter to the submit button.
 */
package com.torletor.leaderboard2.ui;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the user-name field submits it. */
class UsernameKeyListener implements View.OnKeyListener {

	private final MoiHomeAct activity;

	UsernameKeyListener(MoiHomeAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-up is acted on, so one press submits once; true consumes it, while other
		// keys return false and reach the field.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			activity.viewHolder.submitButton.performClick();
			return true;
		}
		return false;
	}
}
