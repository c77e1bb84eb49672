/*
 * Ties each constant to a lowercase string that toString returns; valueFor maps it back, e.g.
 * "float" gives FLOAT, and an unknown string gives null.
 */
package com.greedygame.android.engagement_window.model;

import java.util.HashMap;
import java.util.Map;

public enum Type {
    NATIVE("native"),FLOAT("float");

    private final String value;

    private static final Map<String, Type> map = new HashMap<>();

    public static Type valueFor(String value) {
        return (map.get(value));
    }

    Type(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    static {
        // Filled once all constants exist; the constructor cannot use the map, which is still null
        // then.
        for (Type r : Type.values()) {
            map.put(r.value, r);
        }
    }
}
