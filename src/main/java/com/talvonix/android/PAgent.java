/*
 * Collects events as JSON objects in a static array guarded by the class lock; takePending swaps
 * the array out for an upload, and restore puts a failed batch back in front of anything logged
 * since.
 */
package com.talvonix.android;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/* Event log: events wait here until UploadLogTransaction sends them. */
public class PAgent {
    private static JSONArray pending = new JSONArray();

    public static synchronized void onEvent(String eventName, Map<String, String> params) {
        try {
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            // The time is the device clock in milliseconds when the event is logged, not when it
            // is uploaded.
            event.put("time", System.currentTimeMillis());
            event.put("params", new JSONObject(params));
            pending.put(event);
            AppLog.log("event " + event);
        } catch (Exception e) {
            AppLog.logException("failed to log event", e);
        }
    }

    /* Hands over the waiting events and starts a new log. */
    static synchronized JSONArray takePending() {
        // Swapping rather than copying lets events logged during an upload land in the new array.
        JSONArray events = pending;
        pending = new JSONArray();
        return events;
    }

    /* Puts events back when their upload failed. */
    static synchronized void restore(JSONArray events) {
        // Failed events go first, then those logged since: with failed [A, B] and pending [C], the
        // log becomes [A, B, C].
        JSONArray merged = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            merged.put(events.opt(i));
        }
        for (int i = 0; i < pending.length(); i++) {
            merged.put(pending.opt(i));
        }
        pending = merged;
    }
}
