/*
 * Close handler for the challenge list: clears the manager's challenges and listener before
 * finishing, so a reply still in flight reaches no screen.
 */
package org.cocos2dx.playblazer;

import android.view.View;

/** Closes the challenge list and drops its challenges. */
class CloseClickListener implements View.OnClickListener {

	private final ChallengesActivity activity;

	CloseClickListener(ChallengesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ChallengeManager.closeChallenges();
		activity.finish();
	}
}
