/*
 * Row-click handler of the social list that maps the clicked row's title to the next screen and
 * starts it.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Options: Hall Of Fame, Add Friends, Tournaments; in the add list, a network opens its friends. */
class SocialListSelectionListener implements AdapterView.OnItemClickListener {

	private MoiSocialAct activity;

	SocialListSelectionListener(MoiSocialAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the item list are ignored, so get never goes out of range.
		if (position >= activity.items.size())
			return;
		String title = activity.items.get(position).title;
		Intent intent;
		// Titles are matched exactly and case-sensitively; only a title matching none of the three
		// falls to the network case.
		if (title.equals("Hall Of Fame")) {
			intent = new Intent(activity, MoiLeaderBoard.class);
		} else if (title.equals("Add Friends")) {
			intent = new Intent(activity, MoiSocialAct.class).putExtra("selected", "add");
		} else if (title.equals("Tournaments")) {
			intent = new Intent(activity, MoiHomeAct.class).putExtra("ingame", true);
		} else {
			// Any other title is taken as a network name and lower-cased, so a "Facebook" row
			// passes "facebook" as socialname.
			intent = new Intent(activity, MoiUserActivity.class).putExtra("socialname", title.toLowerCase());
		}
		activity.startActivity(intent);
	}
}
