/*
 * A tab change writes the chosen tab and page 0 into QueryState's static fields, then asks the
 * inner board to fetch, so the fetch reads the new values.
 */
package com.torletor.leaderboard2.ui;

import android.widget.TabHost;

import com.torletor.leaderboard2.core.QueryState;

/** A new tab loads its board from the first page. */
class LeaderboardTabListener implements TabHost.OnTabChangeListener {

	private final MoiLeaderBoard activity;

	LeaderboardTabListener(MoiLeaderBoard activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		QueryState.currentTabKey = tabId;
		QueryState.pageNumber = 0;
		// When no inner board instance exists yet, only the state changes and nothing loads.
		if (MoiLeaderBoardInner.instance != null)
			MoiLeaderBoardInner.instance.queryState.fetchData();
	}
}
