/*
 * Pages through the leaderboard tab on screen using static counters, which the session's
 * fetchBoard updates from each reply. currentTabKey names the tab, and pageNumber must be reset to
 * 0 before a tab's first fetch so that it starts afresh.
 */
package com.torletor.leaderboard2.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.torletor.leaderboard2.ui.MoiLeaderBoardLevel;
import com.torletor.leaderboard2.ui.MoiLeaderLevelInner;

/**
 * Paging of the leaderboard tab shown now (static: one tab shows at a time). fetchData loads the
 * next page of that tab; for the level board it loads the current level and then builds the
 * level screen's tabs, or shows it empty.
 */
public class QueryState {

	public static String currentTabKey = "";
	public static int pageNumber = 0, fetchCount = 0, pageSize = 0, totalCount = 0;

	private final Activity activity;

	public QueryState(Activity activity) {
		this.activity = activity;
	}

	public void fetchData() {
		final SessionManager session = SessionManager.getInstance(activity);
		if (activity instanceof MoiLeaderBoardLevel) {
			final MoiLeaderBoardLevel level = (MoiLeaderBoardLevel) activity;
			// The level board always asks for page 0 of the current level, and its rows land in
			// the session's levelEntries.
			session.fetchBoard("", AppConfig.currentLevel, 0, new Runnable() {
				public void run() {
					// The reply runs on the session's worker thread, so the tab setup is posted to
					// the main thread, where views may change. On a failed call this runnable
					// never runs, and the listener gets 102 instead.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							if (session.levelEntries.size() > 0) {
								MoiLeaderLevelInner.tabKeys[0] = AppConfig.currentLevel;
								MoiLeaderLevelInner.tabKeys[1] = "Friends";
								level.setupTabs();
							} else {
								level.showEmptyState();
							}
						}
					});
				}
			});
		} else {
			// Post-increment: the first call after a reset requests page 0, and the next requests
			// page 1.
			session.fetchBoard(currentTabKey, "", pageNumber++, null);
		}
	}
}
