/*
 * Spinner listener that makes the chosen level current for both the level screen and the app
 * config, then clears the tabs and refetches.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torletor.leaderboard2.core.AppConfig;

/** A chosen level replaces the tabs with that level's board. */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

	private final MoiLeaderBoardLevel activity;

	SpinnerSelectListener(MoiLeaderBoardLevel activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Spinner positions index levelNames directly, so the spinner's entries must keep the same
		// order as that list.
		activity.currentLevel = AppConfig.levelNames.get(position);
		AppConfig.currentLevel = activity.currentLevel;
		// Tabs are cleared first, so no tab of the old level stays while the fetch runs with the
		// progress bar shown.
		MoiLeaderBoardLevel.tabHost.clearAllTabs();
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.queryState.fetchData();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
