/*
 * Passes the registration_id extra of a "com.dq.rocq.push.register" broadcast to onRegistrationId,
 * which does nothing here unless a subclass overrides it.
 */
package com.dq.rocq.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RQPushIntentReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("com.dq.rocq.push.register".equals(intent.getAction())) {

			String registrationId = intent.getStringExtra("registration_id");
			onRegistrationId(context, registrationId);

		}

	}

	public void onRegistrationId(Context context, String id) {

	}

}
