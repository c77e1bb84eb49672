/*
 * Stand-in for the MobVista ad SDK (an ad service, not part of this project). It keeps the
 * configuration it is given and asks the stand-in ad server (MobVistaSDK.adServerUrl, the setting)
 * for native campaigns; a unit without a campaign there gets no fill.
 */
package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {

    /* Base URL of the ad server the stand-in asks; null means no server, so every load fails. */
    public static String adServerUrl = null;

    private Map<String, String> configuration;
    private final Map<String, Map<String, Object>> preloads = new HashMap<String, Map<String, Object>>();

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        // The context is ignored.
        this.configuration = configuration;
    }

    public boolean isInitialized() {
        return configuration != null;
    }

    public void preload(Map<String, Object> properties) {
        // Only records the properties by unit id; nothing is fetched, and the record is never
        // read.
        preloads.put(String.valueOf(properties.get("unit_id")), properties);
    }
}
