/*
 * Footer handler on the challenge list: raises ChallengesActivity.keepOpen, then opens the start
 * screen on top of the list without finishing the list.
 */
package org.cocos2dx.playblazer;

import android.content.Intent;
import android.view.View;

/** The footer starts a challenge against a new opponent; the list stays open behind it. */
class FooterClickListener implements View.OnClickListener {

	private final ChallengesActivity activity;

	FooterClickListener(ChallengesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Set before the new screen starts, so the flag is already up when the list screen next
		// checks it.
		ChallengesActivity.keepOpen = true;
		activity.startActivity(new Intent(activity, ChallengeStartScreenActivity.class));
	}
}
