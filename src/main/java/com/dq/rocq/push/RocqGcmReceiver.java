/*
 * Redirects every broadcast to RocqGcmIntentService by setting that component and calling
 * startWakefulService, then reports RESULT_OK; the service later calls completeWakefulIntent on
 * it.
 */
package com.dq.rocq.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * @synopsis Rocq GCM Receiver that receives the push messages.
 * 
 */
public class RocqGcmReceiver extends PushIntentRelay {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), RocqGcmIntentService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		setResultCode(Activity.RESULT_OK);
	}
}
