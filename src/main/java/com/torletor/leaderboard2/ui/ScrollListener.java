/*
 * Scroll listener that fetches another page through the leaderboard screen's query state once
 * scrolling stops at the end of the list.
 */
package com.torletor.leaderboard2.ui;

import android.widget.AbsListView;

import com.torletor.leaderboard2.core.QueryState;

/** At the end of the list the next page of the tab is loaded, while the server has more. */
class ScrollListener implements AbsListView.OnScrollListener {

	private final MoiLeaderBoardInner activity;

	ScrollListener(MoiLeaderBoardInner activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fetches only when idle with the last row visible and fetchCount below totalCount; with
		// 20 of 50 fetched it loads more, with 50 of 50 it does not.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
				&& QueryState.fetchCount < QueryState.totalCount)
			activity.queryState.fetchData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
