/*
 * Routes a clicked row of the search screen by fields of its entry; the order of the checks
 * decides the action, so an entry that matches several is handled by the first.
 */
package com.torletor.leaderboard2.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torletor.leaderboard2.core.LeaderboardEntry;

import in.co.cc.nsdk.subscription.util.IabHelper;
import in.co.cc.nsdk.subscription.util.IabResult;
import in.co.cc.nsdk.subscription.util.Purchase;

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
		} else if (entry.kind.length() > 0) {
			activity.showActionDialog(entry, position);
		} else if (entry.coinCost > 0) {
			// the coin pack is bought through Play billing: paid (10), cancelled (13), else failed (11)
			activity.pendingPlayer = entry;
			final IabHelper billing = new IabHelper(activity, "");
			// The row title is used as the product id; billing and sku are final so the anonymous
			// listeners can read them.
			final String sku = entry.title;
			billing.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (result.isFailure()) {
						MoiSearchPlayersAct.postMessage("", 11);
						return;
					}
					try {
						billing.launchSubscriptionPurchaseFlow(activity, sku, 1001, new IabHelper.OnIabPurchaseFinishedListener() {
							public void onIabPurchaseFinished(IabResult paid, Purchase info) {
								MoiSearchPlayersAct.postMessage("", paid.isSuccess() ? 10
										: paid.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED ? 13 : 11);
							}
						}, "");
					} catch (Exception e) {
						// Any exception from starting the flow is also reported as failure 11.
						MoiSearchPlayersAct.postMessage("", 11);
					}
				}
			});
		} else {
			activity.addFriend(entry);
		}
	}
}
