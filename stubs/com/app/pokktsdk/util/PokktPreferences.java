/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): its preferences.
 */
package com.app.pokktsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PokktPreferences {
    private final SharedPreferences prefs;

    private PokktPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("tellalin_prefs", Context.MODE_PRIVATE);
    }

    public static PokktPreferences getInstance(Context context) {
        return new PokktPreferences(context);
    }

    public long getLastInitTime() { return prefs.getLong("last_init_time", 0); }
    public void setLastInitTime(long time) { prefs.edit().putLong("last_init_time", time).apply(); }
    public String getOfferwallAssetValue() { return prefs.getString("offerwall_asset_value", ""); }
    public void setOfferwallAssetValue(String value) { prefs.edit().putString("offerwall_asset_value", value).apply(); }
    public boolean isCloseOnSuccess() { return prefs.getBoolean("close_on_success", false); }
    public void setCloseOnSuccess(boolean value) { prefs.edit().putBoolean("close_on_success", value).apply(); }
    public String getSecurityKey() { return prefs.getString("security_key", null); }
    public void setSecurityKey(String key) { prefs.edit().putString("security_key", key).apply(); }
}
