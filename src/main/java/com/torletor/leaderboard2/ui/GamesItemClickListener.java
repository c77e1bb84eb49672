/*
 * The friend profile's list shows either friends or other content; clicks count only while
 * showingFriends is true, and they open a profile for the clicked player.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torletor.leaderboard2.core.LeaderboardEntry;

/** In the friend's friends list a player opens that player's profile. */
class GamesItemClickListener implements AdapterView.OnItemClickListener {

	private MoiLeaderFriendsAct activity;

	GamesItemClickListener(MoiLeaderFriendsAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks past the end of items, such as on a loading row, are ignored as well.
		if (!activity.showingFriends || position >= activity.adapter.items.size())
			return;
		LeaderboardEntry entry = activity.adapter.items.get(position);
		Intent intent = new Intent(activity, MoiLeaderFriendsAct.class);
		intent.putExtra("intent_friend", entry);
		activity.startActivity(intent);
	}
}
