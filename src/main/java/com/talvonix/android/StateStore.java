/*
 * Singleton that binds to the app's preferences in init, copies the saved values into AppState,
 * and writes them back on save. init must run first, because save does nothing while no
 * preferences are bound.
 */
package com.talvonix.android;

import android.content.Context;
import android.content.SharedPreferences;

/* Keeps AppState in the SDK's shared preferences. */
public class StateStore {
    private static final String PREFS = "talvonix_state";
    private static StateStore instance;
    private SharedPreferences prefs;

    public static synchronized StateStore getInstance() {
        if (instance == null) {
            instance = new StateStore();
        }
        return instance;
    }

    /* Binds the store to the app and loads the saved state into AppState. */
    void init(Context context) {
        // Using the application context keeps the store from holding an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AppState state = AppState.getInstance();
        // Each read falls back to the value already in AppState, so a first launch keeps the
        // defaults.
        state.installReferrer = prefs.getString("installReferrer", state.installReferrer);
        state.userId = prefs.getString("userId", state.userId);
        state.fcmToken = prefs.getString("fcmToken", state.fcmToken);
        state.referrerReset = prefs.getBoolean("referrerReset", state.referrerReset);
        state.tokenRefreshed = prefs.getBoolean("tokenRefreshed", state.tokenRefreshed);
    }

    public void save(AppState state) {
        if (prefs == null) {
            return;
        }
        // apply writes in the background; appKey and registrationInfo are never stored.
        prefs.edit()
                .putString("installReferrer", state.installReferrer)
                .putString("userId", state.userId)
                .putString("fcmToken", state.fcmToken)
                .putBoolean("referrerReset", state.referrerReset)
                .putBoolean("tokenRefreshed", state.tokenRefreshed)
                .apply();
    }
}
