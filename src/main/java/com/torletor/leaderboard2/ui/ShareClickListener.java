/*
 * Click handler that builds a plain-text share intent from the current score and game name and
 * opens the system chooser with it.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.view.View;

import com.torletor.leaderboard2.core.AppConfig;

/** Shares the score through the apps that take text. */
class ShareClickListener implements View.OnClickListener {

	private final MoiPlayerRankAct activity;

	ShareClickListener(MoiPlayerRankAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "I scored " + AppConfig.currentScore + " in " + AppConfig.gameName + "!");
		activity.startActivity(Intent.createChooser(intent, "Share"));
	}
}
