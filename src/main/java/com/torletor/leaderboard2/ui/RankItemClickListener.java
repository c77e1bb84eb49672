/*
 * Row-click handler of the rank list that passes the clicked item to the rank screen's challenge
 * action.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;
import android.widget.AdapterView;

/** A player of the rank list is challenged. */
class RankItemClickListener implements AdapterView.OnItemClickListener {

	private MoiPlayerRankAct activity;

	RankItemClickListener(MoiPlayerRankAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the item count are ignored, so get never goes out of range.
		if (position >= activity.adapter.items.size())
			return;
		activity.challengeUser(activity.adapter.items.get(position));
	}
}
