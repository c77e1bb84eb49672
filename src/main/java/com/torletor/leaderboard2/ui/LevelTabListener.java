/*
 * Recolors the two static tab labels of MoiLeaderBoardLevel from the tab host's current index and
 * ignores tabId.
 */
package com.torletor.leaderboard2.ui;

import android.graphics.Color;
import android.widget.TabHost;

/** Marks the chosen tab: its label black, the other white. */
class LevelTabListener implements TabHost.OnTabChangeListener {

	private final MoiLeaderBoardLevel activity;

	LevelTabListener(MoiLeaderBoardLevel activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Only index 0 counts as first; any other index, for example 1, makes label1 white and
		// label2 black.
		boolean first = MoiLeaderBoardLevel.tabHost.getCurrentTab() == 0;
		MoiLeaderBoardLevel.tabLabel1.setTextColor(first ? Color.BLACK : Color.WHITE);
		MoiLeaderBoardLevel.tabLabel2.setTextColor(first ? Color.WHITE : Color.BLACK);
	}
}
