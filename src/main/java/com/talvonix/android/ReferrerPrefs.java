/*
 * Writes each deferred deep link value under its own key in a private preferences file. Every save
 * is a separate asynchronous apply, so the four values are not committed together.
 */
package com.talvonix.android;

import android.content.Context;
import android.content.SharedPreferences;

/* The deferred deep link values taken from the install referrer. */
public class ReferrerPrefs {
    private final SharedPreferences prefs;

    public ReferrerPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences("talvonix_referrer", Context.MODE_PRIVATE);
    }

    public void saveDeepLink(String value) {
        prefs.edit().putString("deepLink", value).apply();
    }

    public void saveUtilityDeepLink(String value) {
        prefs.edit().putString("utilityDeepLink", value).apply();
    }

    public void saveCampaign(String value) {
        prefs.edit().putString("campaign", value).apply();
    }

    public void savePayload(String value) {
        prefs.edit().putString("payload", value).apply();
    }
}
