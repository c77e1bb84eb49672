/*
 * Row-click handler that opens the clicked tournament in the detail screen, passing the item and
 * the tab to open on.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Opens the tournament; from the winners tab (tag "3") it opens on its players (tab 2). */
class TournamentsListSelectionListener implements AdapterView.OnItemClickListener {

	private MoiTournamentsAct activity;

	TournamentsListSelectionListener(MoiTournamentsAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the item list are ignored, so get never goes out of range.
		if (position >= activity.adapter.items.size())
			return;
		Intent intent = new Intent(activity, MoiTournamentDetailAct.class);
		intent.putExtra("intent_tour", activity.adapter.items.get(position));
		// The tag is read from the dashboard's shared tab host, so tag "3" gives 2 and "1" or "2"
		// give 1.
		intent.putExtra("intent_tab", MoiHomeAct.tabHost.getCurrentTabTag().equals("3") ? 2 : 1);
		activity.startActivity(intent);
	}
}
