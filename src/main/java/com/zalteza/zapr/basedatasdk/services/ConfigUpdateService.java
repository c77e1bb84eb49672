/*
 * Runs the config update on the IntentService worker thread whenever the hourly alarm delivers an
 * intent.
 */
package com.zalteza.zapr.basedatasdk.services;

import android.app.IntentService;
import android.content.Intent;

import com.zalteza.zapr.basedatasdk.handlers.ConfigHandler;

/**
 * Before Android O: the config update the hourly alarm starts.
 */
public class ConfigUpdateService extends IntentService {

    public ConfigUpdateService() {
        super("ConfigUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ConfigHandler.getInstance(this).handleActionUpdateConfig();
    }
}
