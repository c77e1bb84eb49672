/*
 * Stand-in for Firebase Analytics (not available here). It keeps the events, user id and user
 * properties in memory; nothing leaves the process.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> userProperties = new HashMap<String, String>();
    private String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        // Event names are not checked here, unlike in the real SDK.
        events.add(name + (params == null ? "" : " " + params));
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        // A null value is stored here rather than clearing the property.
        userProperties.put(name, value);
    }

    /* Events logged so far (stand-in only). */
    public List<String> loggedEvents() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }
}
