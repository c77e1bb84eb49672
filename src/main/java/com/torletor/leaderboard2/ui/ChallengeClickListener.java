/*
 * From the rank screen, starts the search activity with the acttype extra set to "challengeact";
 * the same activity serves other modes, such as "IAP" for the coin shop.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.view.View;

/** Opens the friends list to pick whom to challenge. */
class ChallengeClickListener implements View.OnClickListener {

	private final MoiPlayerRankAct activity;

	ChallengeClickListener(MoiPlayerRankAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MoiSearchPlayersAct.class);
		intent.putExtra("acttype", "challengeact");
		activity.startActivity(intent);
	}
}
