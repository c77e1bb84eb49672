/*
 * Public SDK entry that adds a location-access switch on top of the inherited start, stop and
 * opt-in behavior.
 */
package com.zalteza.zapr.acrsdk;

import android.content.Context;

import com.zalteza.zapr.basesdk.config.ConfigManager;
import com.zalteza.zapr.datasdk.BaseZapr;

/**
 * Instance entry of the Zapr data SDK: start, killSdk, optIn/optOut are BaseZapr's; the
 * location-access choice is kept in the base config (ConfigManager).
 */
public class Zapr extends BaseZapr {

    private final Context mAppContext;

    public Zapr(Context context) {
        super(context);
        // Only the application context is kept, so an activity passed in is not held by the SDK.
        mAppContext = context.getApplicationContext();
    }

    public void setLocationAccess(boolean locationAccess) {
        ConfigManager configManager = ConfigManager.getInstance(mAppContext);
        // If no config manager can be obtained, the choice is dropped without an error.
        if (configManager != null) {
            configManager.saveLocationAccessToDb(locationAccess);
        }
    }
}
