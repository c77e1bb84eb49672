/*
 * Stand-in for Google Analytics' install campaign receiver (Google Play services are not served):
 * it keeps the last referrer it was handed.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    private static String lastReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only keeps the referrer here; the library's receiver passes it on so that Analytics can
        // report the install campaign.
        lastReferrer = intent.getStringExtra("referrer");
    }

    public static String getLastReferrer() {
        return lastReferrer;
    }
}
