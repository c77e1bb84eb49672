/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): an app event (install).
 */
package com.app.pokktsdk.model;

import com.app.pokktsdk.enums.PokktEvents;

public class AppEvent {
    private PokktEvents event;

    public void setEvent(PokktEvents event) { this.event = event; }
    public PokktEvents getEvent() { return event; }
}
