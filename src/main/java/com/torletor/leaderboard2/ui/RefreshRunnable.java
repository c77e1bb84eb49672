/*
 * Runnable that resets the shared page counter to 0 before fetching, so the tab loads its first
 * page instead of the next one.
 */
package com.torletor.leaderboard2.ui;

import com.torletor.leaderboard2.core.QueryState;

/** Reloads the shown tab from its first page. */
class RefreshRunnable implements Runnable {

	private final MoiLeaderBoardInner activity;

	RefreshRunnable(MoiLeaderBoardInner activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		QueryState.pageNumber = 0;
		activity.queryState.fetchData();
	}
}
