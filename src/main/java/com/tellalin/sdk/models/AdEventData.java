/*
 * Immutable holder of an event name, set once in the constructor.
 */
package com.tellalin.sdk.models;

/**
 * An event of the ad player reported to its control, by name.
 */
public class AdEventData {

    public final String name;

    public AdEventData(String name) {
        this.name = name;
    }
}
