/*
 * Scroll listener for the tournaments list whose two callbacks are both empty, so no scroll
 * position or state change ever starts a fetch.
 */
package com.torletor.leaderboard2.ui;

import android.widget.AbsListView;

/** The tournaments come in one page, so scrolling loads nothing more. */
class TournamentsScrollListener implements AbsListView.OnScrollListener {

	private final MoiTournamentsAct activity;

	TournamentsScrollListener(MoiTournamentsAct activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
