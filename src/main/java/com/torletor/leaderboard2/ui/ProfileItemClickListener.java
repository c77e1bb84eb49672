/*
 * Row-click handler shared by the account screen and a friend's profile screen; the constructor
 * used decides which, and only that field is set. Profile rows set a flag and show the switcher's
 * next view. Account rows are matched by title to pick an image, open a dialog, compose mail, buy
 * coins or switch to an in-screen page.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.torletor.leaderboard2.core.AppConfig;

/** Account: each profile row opens its page or action. Friend profile: row 0 shows their friends, row 1 their games. */
class ProfileItemClickListener implements AdapterView.OnItemClickListener {

	private MoiLeaderAccountAct account;
	private MoiLeaderFriendsAct profile;

	ProfileItemClickListener(MoiLeaderAccountAct account) {
		this.account = account;
	}

	ProfileItemClickListener(MoiLeaderFriendsAct profile) {
		this.profile = profile;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The account field is null for a profile listener, so this branch must run and return
		// before any account access.
		if (profile != null) {
			if (position == 0)
				profile.showingFriends = true;
			else
				profile.showingGames = true;
			profile.switcher.showNext();
			profile.refreshView();
			return;
		}
		// Positions past the item list are ignored, so get never goes out of range.
		if (position >= account.listAdapter.items.size())
			return;
		String title = account.listAdapter.items.get(position).title;
		if (title.equals("Change Picture")) {
			// The picked image comes back to the account screen's onActivityResult under request
			// code 1.
			account.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
		} else if (title.equals("Change Name")) {
			account.showChangeNameDialog(false);
		} else if (title.equals("Feedback")) {
			account.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT, AppConfig.appName + " feedback"));
		} else if (title.equals("Buy Coins")) {
			account.startActivity(new Intent(account, MoiSearchPlayersAct.class).putExtra("acttype", "IAP"));
		} else {
			// Exactly one flag is true for "My Friends", "My Games" or "Settings"; any other title
			// clears all three before the page switch.
			account.showFriends = title.equals("My Friends");
			account.showGames = title.equals("My Games");
			account.showSettings = title.equals("Settings");
			account.viewSwitcher.showNext();
			account.refreshContent();
		}
	}
}
