/*
 * Receiver subclass whose only change is the service it names for incoming GCM intents.
 */
package com.torletor.leaderboard2.ui;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/** Hands the game's GCM messages to GCMIntentService, which is not at GCM's default place. */
public class GCMReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		// The fully qualified class name is returned, so it follows GCMIntentService if that class
		// is renamed or moved.
		return GCMIntentService.class.getName();
	}
}
