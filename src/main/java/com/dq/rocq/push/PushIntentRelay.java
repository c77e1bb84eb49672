package com.dq.rocq.push;

import android.support.v4.content.WakefulBroadcastReceiver;

/** The receiver side of Rocq push: passes the GCM intent to the push service under a wake lock. */
public abstract class PushIntentRelay extends WakefulBroadcastReceiver {
}
