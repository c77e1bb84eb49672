/*
 * Click handler for the challenge start screen's back control: a click simply finishes the
 * activity it was given.
 */
package org.cocos2dx.playblazer;

import android.view.View;

/** Leaves the challenge start screen. */
class BackClickListener implements View.OnClickListener {

	private final ChallengeStartScreenActivity activity;

	BackClickListener(ChallengeStartScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
