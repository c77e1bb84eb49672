/*
 * Lazy singleton that init configures from a list of AnalyticsType entries, setting one enabled
 * flag per service and starting its client. Every logEvent overload ends in the three-argument
 * form, which calls the Flurry, event-log and Firebase senders in turn, each returning at once if
 * its flag is off. Sessions go only to Flurry and the event log, and disableAllAnalytics clears
 * all three flags.
 */
package in.co.cc.nsdk.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's analytics events to the services the app config enables: Flurry, the event
 * log (TREASUREDATA, see TreasureDataAnalyticsManager) and Firebase Analytics.
 */
public class NordedexAnalytics {

    private static NordedexAnalytics sInstance;

    private Context mContext;
    private boolean flurryEnabled;
    private boolean tdEnabled;
    private boolean firebaseEnabled;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Read when the Flurry agent is built, so enableLog must come before init to take effect.
     */
    private boolean logEnabled;

    public static synchronized NordedexAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new NordedexAnalytics();
        }
        return sInstance;
    }

    public void init(Context context, ArrayList<AnalyticsType> analyticsTypes) {
        // The application context is kept so this long-lived singleton holds no Activity.
        mContext = context.getApplicationContext();
        if (analyticsTypes == null) {
            return;
        }
        // Entries are handled in order; a later entry with the same name overwrites the earlier
        // flag.
        for (AnalyticsType type : analyticsTypes) {
            if (type == null || type.name == null) {
                continue;
            }
            if (AnalyticsType.FLURRY.equalsIgnoreCase(type.name)) {
                // Flurry runs only with enable true and a real key: null, empty or the text "null"
                // all leave it off.
                flurryEnabled = type.enable && type.key != null && !type.key.isEmpty() && !"null".equals(type.key);
                if (flurryEnabled) {
                    new FlurryAgent.Builder().withLogEnabled(logEnabled).build(mContext, type.key);
                }
            } else if (AnalyticsType.TREASUREDATA.equalsIgnoreCase(type.name)) {
                tdEnabled = type.enable;
                // TreasureDataAnalyticsManager.init gets the entry whether or not it is enabled;
                // its enable flag is kept in tdEnabled.
                TreasureDataAnalyticsManager.init(mContext, type);
            } else if (AnalyticsType.FIREBASE.equalsIgnoreCase(type.name)) {
                firebaseEnabled = type.enable;
                if (firebaseEnabled) {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                }
            }
        }
        NLog.d("Analytics flurry=" + flurryEnabled + " td=" + tdEnabled + " firebase=" + firebaseEnabled);
    }

    public void FlurryLogEvent(String nameOfEvent, Map<String, String> map) {
        if (!flurryEnabled) {
            return;
        }
        // A null map logs the event without parameters.
        if (map == null) {
            FlurryAgent.logEvent(nameOfEvent);
        } else {
            FlurryAgent.logEvent(nameOfEvent, map);
        }
    }

    public void TDLogEvent(String eventName, Map<String, String> map, String eventCategory) {
        if (!tdEnabled) {
            return;
        }
        TreasureDataAnalyticsManager.addEvent(eventName, map, eventCategory);
    }

    private void firebaseLogEvent(String eventName, Map<String, String> map) {
        if (!firebaseEnabled || firebaseAnalytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Each entry becomes a string parameter of the Bundle; a null map sends an empty Bundle.
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * One event to every enabled service.
     */
    public void logEvent(String tag, Map<String, String> map, String eventCategory) {
        FlurryLogEvent(tag, map);
        // A null or empty category falls back to the lower-cased tag, so logEvent("Level_Up", map,
        // "") files the event under "level_up".
        TDLogEvent(tag, map, eventCategory == null || eventCategory.isEmpty() ? tag.toLowerCase() : eventCategory);
        firebaseLogEvent(tag, map);
    }

    public void logEvent(Map<String, String> eventData, String eventName) {
        // Passes an empty category, so the lower-cased event name becomes the category.
        logEvent(eventName, eventData, "");
    }

    /**
     * The action and label travel with the data as "action" and "label".
     */
    public void logEvent(Map<String, String> eventData, String eventName, String eventAction, String eventLabel) {
        // Copies the caller's map so adding action and label never changes it; the two keys
        // overwrite any same-named entries.
        Map<String, String> data = eventData == null ? new HashMap<String, String>() : new HashMap<String, String>(eventData);
        data.put("action", eventAction);
        data.put("label", eventLabel);
        logEvent(eventName, data, "");
    }

    /**
     * Firebase gets no session call here; only Flurry and the event log are told.
     */
    public void startSession(Activity activity, String ns2call) {
        if (flurryEnabled) {
            FlurryAgent.onStartSession(activity);
        }
        if (tdEnabled) {
            TreasureDataAnalyticsManager.startSessionTD(activity);
        }
    }

    public void stopSession(Activity activity, String ns2call) {
        if (flurryEnabled) {
            FlurryAgent.onEndSession(activity);
        }
        if (tdEnabled) {
            TreasureDataAnalyticsManager.endSessionTD(activity);
        }
    }

    /**
     * Only clears flags; since init alone sets them, turning services back on takes another init.
     */
    public void disableAllAnalytics() {
        flurryEnabled = false;
        tdEnabled = false;
        firebaseEnabled = false;
        TreasureDataAnalyticsManager.disable();
    }

    public boolean isEnabled() {
        return flurryEnabled || tdEnabled || firebaseEnabled;
    }

    /**
     * Unknown or null names give false; the match ignores case.
     */
    public boolean checkIsEnabled(String analytic) {
        if (AnalyticsType.FLURRY.equalsIgnoreCase(analytic)) {
            return flurryEnabled;
        } else if (AnalyticsType.TREASUREDATA.equalsIgnoreCase(analytic)) {
            return tdEnabled;
        } else if (AnalyticsType.FIREBASE.equalsIgnoreCase(analytic)) {
            return firebaseEnabled;
        }
        return false;
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }
}
