/* Stand-in for the Facebook SDK's AppEventsLogger: events are kept in FacebookStandIn.loggedEvents. */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookStandIn;

import java.util.TreeMap;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Empty here, while the Facebook SDK's activateApp logs an app-activation event and tracks app
     * sessions.
     */
    public static void activateApp(Application application) {
    }

    public void logEvent(String eventName) {
        FacebookStandIn.loggedEvents.add(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                params.put(key, parameters.get(key));
            }
        }
        FacebookStandIn.loggedEvents.add(eventName + " " + params);
    }
}
