/*
 * From the rank screen, starts the full leaderboard with the boolean extra ingame set to true,
 * which the leaderboard activity receives on its intent.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.view.View;

/** Opens the full leaderboard over the game. */
class LeaderboardClickListener implements View.OnClickListener {

	private final MoiPlayerRankAct activity;

	LeaderboardClickListener(MoiPlayerRankAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MoiLeaderBoard.class);
		intent.putExtra("ingame", true);
		activity.startActivity(intent);
	}
}
