/*
 * Holds a network's name and its own copy of the custom data.
 */
package com.tellalin.sdk.adnetworks;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An ad network the SDK mediates: its name and the custom data its server config carries
 * (e.g. "screens_mapping_data").
 */
public class AdNetworkInfo implements Serializable {

    private final String name;
    private final HashMap<String, Object> customData;

    public AdNetworkInfo(String name, Map<String, Object> customData) {
        this.name = name;
        // Copies the given map, so later changes to it do not show here; null becomes an empty
        // map.
        this.customData = customData == null ? new HashMap<String, Object>() : new HashMap<String, Object>(customData);
    }

    public Map<String, Object> getCustomData() {
        // Returns the internal map itself, so changes made by callers do alter this info.
        return customData;
    }

    public boolean isTellalinNetwork() {
        // The comparison ignores case and is false when the name is null.
        return "Tellalin".equalsIgnoreCase(name);
    }
}
