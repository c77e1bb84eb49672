// Stand-in for Google Play services' GCM GcmListenerService (play-services-gcm is not served).
// A message arrives as the intent the GCM receiver hands the service
// (com.google.android.c2dm.intent.RECEIVE, extras = the message data, "from" = the sender);
// the service passes it to onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Only RECEIVE intents reach onMessageReceived, called on the main thread; deleted-message and
 * send callbacks are absent.
 */
public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
