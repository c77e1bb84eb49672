/*
 * Stand-in for the old GCM client library's service base (com.google.android.gcm.GCMBaseIntentService),
 * which cannot be had here. Only the members the code uses: a message intent
 * (com.google.android.c2dm.intent.RECEIVE) reaches onMessage, a registration intent with
 * "registration_id" reaches onRegistered, one with "error" reaches onError.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    /**
     * Sender ids are ignored here; the real service keeps them for retries.
     */
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected void onRegistered(Context context, String registrationId) {
    }

    protected void onUnregistered(Context context, String registrationId) {
    }

    protected void onError(Context context, String errorId) {
    }

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    /**
     * Unlike the real service, no wake lock is released and no retry is made.
     */
    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            if (intent.getStringExtra("registration_id") != null) {
                onRegistered(this, intent.getStringExtra("registration_id"));
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(this, intent.getStringExtra("unregistered"));
            } else {
                onError(this, intent.getStringExtra("error"));
            }
        } else {
            onMessage(this, intent);
        }
    }
}
