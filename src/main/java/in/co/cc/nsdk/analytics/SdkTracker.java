/*
 * Forwards a map of install-referrer values to the SDK's event log under one event name, turning
 * every key and value into text first. A lazily built single instance carries the call.
 */
package in.co.cc.nsdk.analytics;

import android.content.Context;

import in.co.cc.nsdk.NAZARASDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the install referrer: the values reach the event log as "install_referrer".
 */
public class SdkTracker {

    private static SdkTracker sInstance;

    public static synchronized SdkTracker getInstance() {
        if (sInstance == null) {
            sInstance = new SdkTracker();
        }
        return sInstance;
    }

    /**
     * A null map still logs the event, with no properties. Null keys or values become the text
     * "null".
     */
    public void track(Context context, Map<?, ?> eventProp) {
        HashMap<String, String> data = new HashMap<String, String>();
        if (eventProp != null) {
            for (Map.Entry<?, ?> e : eventProp.entrySet()) {
                data.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        NAZARASDK.Analytics.TDLogEvent("install_referrer", data);
    }
}
