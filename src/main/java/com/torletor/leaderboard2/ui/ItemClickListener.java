package com.torletor.leaderboard2.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torletor.leaderboard2.core.LeaderboardEntry;

/** A row of the search screen: a friend in the challenge list is challenged, a message opens its dialog, a coin pack is bought, a found player is added as a friend. */
class ItemClickListener implements AdapterView.OnItemClickListener {

	private MoiSearchPlayersAct activity;

	ItemClickListener(MoiSearchPlayersAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= activity.listAdapter.items.size())
			return;
		LeaderboardEntry entry = activity.listAdapter.items.get(position);
		if (entry.listType.equals("challengelist")) {
			activity.challengePlayer(entry);
		} else if (entry.aj.length() > 0) {
			activity.showActionDialog(entry, position);
		} else if (entry.coinCost > 0) {
			// no payment service is joined to the coin shop, so a purchase is never paid
			activity.pendingPlayer = entry;
			MoiSearchPlayersAct.postMessage("", 11);
		} else {
			activity.addFriend(entry);
		}
	}
}
