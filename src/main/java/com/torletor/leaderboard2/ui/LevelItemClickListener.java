/*
 * Rows of the level board's inner list open MoiLeaderFriendsAct with the clicked entry under
 * "intent_friend", the same extra key the other lists use.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torletor.leaderboard2.core.LeaderboardEntry;

/** A player of the level board opens their profile. */
class LevelItemClickListener implements AdapterView.OnItemClickListener {

	private MoiLeaderLevelInner activity;

	LevelItemClickListener(MoiLeaderLevelInner activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter can show one "Loading..." row beyond items, and that position is skipped
		// here.
		if (position >= activity.adapter.items.size())
			return;
		LeaderboardEntry entry = activity.adapter.items.get(position);
		Intent intent = new Intent(activity, MoiLeaderFriendsAct.class);
		intent.putExtra("intent_friend", entry);
		activity.startActivity(intent);
	}
}
