/*
 * Click handler of the search button that runs the search screen's player search.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;

/** Searches for the typed name. */
class SearchClickListener implements View.OnClickListener {

	private final MoiSearchPlayersAct activity;

	SearchClickListener(MoiSearchPlayersAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchPlayers();
	}
}
