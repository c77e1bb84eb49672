/*
 * Stand-in for the Flurry Analytics SDK's FlurryAgent (not available here). It keeps what the app
 * reports in memory, to be read back by tests and the start example; nothing leaves the process.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    private static String sApiKey;
    private static boolean sSessionActive;
    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
        sApiKey = apiKey;
    }

    public static boolean isSessionActive() {
        return sSessionActive;
    }

    public static void onStartSession(Context context) {
        sSessionActive = true;
    }

    public static void onEndSession(Context context) {
        sSessionActive = false;
    }

    public static void logEvent(String eventId) {
        sEvents.add(eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        sEvents.add(eventId + (parameters == null ? "" : " " + new HashMap<String, String>(parameters)));
    }

    /* Events logged so far (stand-in only). */
    public static List<String> loggedEvents() {
        synchronized (sEvents) {
            return new ArrayList<String>(sEvents);
        }
    }

    public static String apiKey() {
        return sApiKey;
    }

    public static class Builder {
        /**
         * All builder options are ignored here, while in the Flurry SDK they set logging and which
         * performance metrics are collected.
         */
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public Builder withPerformanceMetrics(int metrics) {
            return this;
        }

        public void build(Context context, String apiKey) {
            init(context, apiKey);
        }
    }
}
