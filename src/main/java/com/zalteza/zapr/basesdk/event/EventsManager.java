/*
 * Holds one process-wide in-memory queue of events that producers append to and the sync call
 * drains. All access to the list is synchronized on it, so logging from any thread never
 * interleaves with taking a batch. Nothing is persisted, so queued events live only as long as the
 * process.
 */
package com.zalteza.zapr.basesdk.event;

import android.content.Context;

import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.datamodels.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's events until the next sync call sends them (takePendingEvents).
 */
public class EventsManager {
    private static final String TAG = "EventsManager";
    private static EventsManager instance;
    private final List<Event> pending = new ArrayList<>();

    private EventsManager() {
    }

    /** Null for a null context. */
    public static synchronized EventsManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        // Once created, the instance ignores the context; any non-null context returns the same
        // object.
        if (instance == null) {
            instance = new EventsManager();
        }
        return instance;
    }

    public void logEvent(Event event) {
        if (event == null) {
            return;
        }
        Log.v(TAG, "Event: " + event.getEvent() + " action: " + event.getAction());
        synchronized (pending) {
            pending.add(event);
        }
    }

    public void logCrash(Throwable t, Event.EventBuilder builder) {
        if (builder == null) {
            // A null builder still yields an event named crash, with no action.
            builder = new Event.EventBuilder().setEvent("crash");
        }
        logEvent(builder.setCrash(t).build());
    }

    /** The events logged since the last call, oldest first. */
    public List<Event> takePendingEvents() {
        synchronized (pending) {
            // Copying and clearing under one lock means an event logged at the same time lands
            // wholly in this batch or the next.
            List<Event> events = new ArrayList<>(pending);
            pending.clear();
            return events;
        }
    }
}
