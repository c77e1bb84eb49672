package com.zalteza.zapr.acrsdk;

import android.content.Context;

import com.zalteza.zapr.basesdk.config.ConfigManager;

/**
 * Instance entry of the Zapr SDK used by the ad adapters: the location-access choice is kept in
 * the base config (ConfigManager), start and killSdk drive the same SDK state as the static entry
 * com.zalteza.zaprSdkBase.Zapr.
 */
public class Zapr {

    private final Context mAppContext;

    public Zapr(Context context) {
        if (context == null) {
            throw new IllegalStateException("Invalid Context passed while initializing.");
        }
        mAppContext = context.getApplicationContext();
    }

    public void setLocationAccess(boolean locationAccess) {
        ConfigManager configManager = ConfigManager.getInstance(mAppContext);
        if (configManager != null) {
            configManager.saveLocationAccessToDb(locationAccess);
        }
    }

    public void start() {
        com.zalteza.zaprSdkBase.Zapr.start(mAppContext);
    }

    public void killSdk() {
        com.zalteza.zaprSdkBase.Zapr.killSdk(mAppContext);
    }
}
