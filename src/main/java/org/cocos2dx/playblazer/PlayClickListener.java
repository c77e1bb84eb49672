/*
 * Play handler of the challenge start screen: makes sure the pn_* preferences describe the
 * opponent, sets isNewChallenge, then finishes the screen.
 */
package org.cocos2dx.playblazer;

import android.view.View;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Starts the challenge match: the game reads the opponent from the pn_* preferences (a pushed
 * challenge has written them already; a found opponent is written here) and isNewChallenge.
 */
class PlayClickListener implements View.OnClickListener {

	private final ChallengeStartScreenActivity activity;
	/**
	 * True when the screen was opened for a challenge that already filled the pn_* keys; false
	 * when the opponent came from the search.
	 */
	private final boolean isPNChallenge;

	PlayClickListener(ChallengeStartScreenActivity activity, boolean isPNChallenge) {
		this.activity = activity;
		this.isPNChallenge = isPNChallenge;
	}

	@Override
	public void onClick(View v) {
		if (!isPNChallenge) {
			// Reads ChallengeManager.opponent, which only a successful REQ_FIND_OPPONENT reply
			// sets.
			Cocos2dxHelper.setStringForKey("pn_bot_name", ChallengeManager.opponent.getName());
			Cocos2dxHelper.setStringForKey("pn_bot_deviceid", ChallengeManager.opponent.id);
			Cocos2dxHelper.setStringForKey("pn_bot_url", ChallengeManager.opponent.getImageUrl());
			// Clears any session id left from an earlier reply, so a match against a found
			// opponent does not carry one over.
			Cocos2dxHelper.setStringForKey("pn_sessid", "");
		}
		// Set in both cases, after the pn_* keys are written.
		Cocos2dxHelper.setBoolForKey("isNewChallenge", true);
		activity.finish();
	}
}
