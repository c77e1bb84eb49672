/*
 * Immutable record of one SDK event, put together with EventBuilder and turned into JSON for the
 * sync body. The builder collects the name, action and crash text. build or buildEventForDebug
 * then fixes the debug flag and stamps the creation time.
 */
package com.zalteza.zapr.basesdk.event.datamodels;

import org.json.JSONObject;

/**
 * One SDK event (an event name with its action), built by EventBuilder; a debug event is marked so.
 */
public class Event {
    private final String event;
    private final String action;
    private final boolean debug;
    private final String crash;
    private final long timestamp;

    private Event(EventBuilder builder, boolean debug) {
        this.event = builder.event;
        this.action = builder.action;
        this.crash = builder.crash;
        this.debug = debug;
        // The time is taken when build is called, not when the builder was filled in.
        this.timestamp = System.currentTimeMillis();
    }

    public String getEvent() {
        return event;
    }

    public String getAction() {
        return action;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put drops the key when the value is null, so an event without an action
            // has no action field.
            json.put("event", event);
            json.put("action", action);
            json.put("debug", debug);
            json.put("timestamp", timestamp);
            if (crash != null) {
                json.put("crash", crash);
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    public static class EventBuilder {
        private String event;
        private String action;
        private String crash;

        public EventBuilder setEvent(String event) {
            this.event = event;
            return this;
        }

        public EventBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public EventBuilder setCrash(Throwable t) {
            // Only the throwable's toString is kept, meaning its class and message; the stack
            // trace is not.
            this.crash = t == null ? null : t.toString();
            return this;
        }

        public Event build() {
            return new Event(this, false);
        }

        public Event buildEventForDebug() {
            return new Event(this, true);
        }
    }
}
