/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): tracker event ids.
 */
package com.app.pokktsdk.enums;

public enum PokktEvents {
    VIDEO_EVENT_AD_AVAILABLE(1), APP_INSTALLED_SUCCESS(2);

    private final int value;

    PokktEvents(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
