/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): a network tracker event.
 */
package com.app.pokktsdk.model;

public class EventTracker {
    public final int networkId;
    public final int eventType;
    public final int count;

    public EventTracker(int networkId, int eventType, int count) {
        this.networkId = networkId;
        this.eventType = eventType;
        this.count = count;
    }
}
