/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): offerwall and coin events.
 */
package com.app.pokktsdk.delegates;

import android.app.Activity;
import android.content.Context;

public interface OfferwallDelegate {
    void earnedCoins(int coins, String transactionId);

    void requestFailed(String message);

    void onOfferwallCampaignCheck(Context context, boolean available);

    void onOfferwallClosed(Activity activity);
}
