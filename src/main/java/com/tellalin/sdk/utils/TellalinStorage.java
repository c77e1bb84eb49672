/*
 * Read-only view of the SDK's stored settings. Each getStore call makes a new wrapper over the
 * same preferences file, and every getter falls back to a default when its key is missing.
 */
package com.tellalin.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings, kept in the "tellalin_storage" shared preferences.
 */
public class TellalinStorage {

    private final SharedPreferences preferences;

    private TellalinStorage(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("tellalin_storage", Context.MODE_PRIVATE);
    }

    public static TellalinStorage getStore(Context context) {
        return new TellalinStorage(context);
    }

    public int getOfferExpiryDays() {
        // 0 when no expiry has been stored.
        return preferences.getInt("offer_expiry_days", 0);
    }

    /* -1 never shows the player's mute button, 1 always, 0 leaves it to the player settings. */
    public int getMuteButtonSetting() {
        return preferences.getInt("mute_button_setting", 0);
    }

    public String getBrandingUrl() {
        // null when no branding url has been stored, so callers must check for it.
        return preferences.getString("branding_url", null);
    }
}
