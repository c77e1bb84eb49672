/*
 * Stand-in for Branch's install-referrer listener (an attribution service, not served here): it
 * keeps the last install referrer it was handed.
 */
package io.branch.referral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallListener extends BroadcastReceiver {

    private static String installReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        installReferrer = intent.getStringExtra("referrer");
    }

    public static String getInstallReferrer() {
        return installReferrer;
    }
}
