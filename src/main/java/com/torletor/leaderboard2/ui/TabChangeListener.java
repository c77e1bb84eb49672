/*
 * Tab listener of the dashboard that colors the selected tab's label black and the other two
 * white.
 */
package com.torletor.leaderboard2.ui;

import android.graphics.Color;
import android.widget.TabHost;

/** Marks the chosen dashboard tab ("1" prizes, "2" leaderboard, "3" winners). */
class TabChangeListener implements TabHost.OnTabChangeListener {

	private final MoiHomeAct activity;

	TabChangeListener(MoiHomeAct activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		// All three labels are set on every change, so exactly one is black for ids "1" to "3",
		// and all stay white for any other id.
		MoiHomeAct.winPrizesLabel.setTextColor("1".equals(tabId) ? Color.BLACK : Color.WHITE);
		MoiHomeAct.leaderboardLabel.setTextColor("2".equals(tabId) ? Color.BLACK : Color.WHITE);
		MoiHomeAct.winnersLabel.setTextColor("3".equals(tabId) ? Color.BLACK : Color.WHITE);
	}
}
