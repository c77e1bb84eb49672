// Stand-in for Google Play services' GcmReceiver (play-services-gcm is not served).
// Hands a GCM message broadcast (com.google.android.c2dm.intent.RECEIVE, extras = the message data)
// to the app's service that takes that action, where GcmListenerService passes it to onMessageReceived.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Holds no wake lock and forwards only the action and extras, to whichever service resolveService
 * picks, if any.
 */
public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent.getAction()).setPackage(context.getPackageName());
        if (intent.getExtras() != null)
            service.putExtras(intent.getExtras());
        ResolveInfo info = context.getPackageManager().resolveService(service, 0);
        if (info != null) {
            service.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
            context.startService(service);
        }
    }
}
