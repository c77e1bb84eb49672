/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): watches app installs made from the offerwall.
 */
package com.app.pokktsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.app.pokktsdk.util.Logger;

public class AppInstallBroadcastReceiver extends BroadcastReceiver {
    private static AppInstallBroadcastReceiver registered;

    public static synchronized void register(Context context) {
        if (registered == null) {
            registered = new AppInstallBroadcastReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.getApplicationContext().registerReceiver(registered, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("App installed: " + intent.getData());
    }
}
