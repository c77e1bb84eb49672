/*
 * Acts on dashboard menu rows by comparing each row's title text, so changing a title in the menu
 * data changes which branch runs.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.torletor.leaderboard2.core.AppConfig;

/** The dashboard menu: terms, more games, invite, or play (back to the game). */
class MenuItemClickListener implements AdapterView.OnItemClickListener {

	private MoiHomeAct activity;

	MenuItemClickListener(MoiHomeAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside menuItems are ignored.
		if (position >= activity.menuItems.size())
			return;
		String title = activity.menuItems.get(position).title;
		if (title.equals("Terms & Conditions")) {
			activity.startActivity(new Intent(activity, MoiTermsAndConditionsAct.class));
		} else if (title.equals("More Games")) {
			// Opens a market search for appName, encoded so that spaces become %20.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(AppConfig.appName))));
		} else if (title.equals("Invite Friends")) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, "Play " + AppConfig.gameName + " with me!");
			// The chooser lets the player pick any app that accepts plain text.
			activity.startActivity(Intent.createChooser(intent, "Invite"));
		} else {
			// Every other title, including play, leaves through exitToLauncher.
			activity.exitToLauncher();
		}
	}
}
