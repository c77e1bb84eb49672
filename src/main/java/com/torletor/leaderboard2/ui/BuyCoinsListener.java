/*
 * Handles the coin dialog's button: the dialog is always dismissed first, then the coin balance
 * decides whether the shop opens.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.view.View;

import com.torletor.leaderboard2.core.AppConfig;

/** With coins left the box just closes; with none it opens the coin shop. */
class BuyCoinsListener implements View.OnClickListener {

	private final MoiHomeAct activity;

	BuyCoinsListener(MoiHomeAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		// AppConfig.coins is kept as text and must parse as an integer, or parseInt throws; any
		// balance other than 0, even a negative one, only closes the box.
		if (Integer.parseInt(AppConfig.coins) == 0) {
			Intent intent = new Intent(activity, MoiSearchPlayersAct.class);
			intent.putExtra("acttype", "IAP");
			activity.startActivity(intent);
		}
	}
}
