/*
 * Serves the account and leaderboard lists alike: the host and adapter come from whichever
 * constructor ran, then the clicked entry is sent to a setting or to a profile.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.MenuItemImpl;

/** Account: a notifications row opens its setting, a player opens their profile. Leaderboard: a player opens their profile. */
class ContentItemClickListener implements AdapterView.OnItemClickListener {

	private MoiLeaderAccountAct account;
	private MoiLeaderBoardInner board;

	ContentItemClickListener(MoiLeaderAccountAct account) {
		this.account = account;
	}

	ContentItemClickListener(MoiLeaderBoardInner board) {
		this.board = board;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Activity host = account != null ? account : board;
		ListAdapter adapter = account != null ? account.listAdapter : board.adapter;
		// The adapter can report one more row than it holds, the "Loading..." row, so positions
		// past the end are ignored.
		if (position >= adapter.items.size())
			return;
		LeaderboardEntry entry = adapter.items.get(position);
		// Only the account screen has a notifications row; on the leaderboard, a title starting
		// with "Notifications" falls through to the profile check.
		if (account != null && entry.title.startsWith("Notifications")) {
			account.showNotificationDialog();
		} else if (!(entry instanceof MenuItemImpl)) {
			Intent intent = new Intent(host, MoiLeaderFriendsAct.class);
			intent.putExtra("intent_friend", entry);
			host.startActivity(intent);
		}
	}
}
