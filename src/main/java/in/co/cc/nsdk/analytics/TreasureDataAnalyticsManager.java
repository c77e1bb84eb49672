/*
 * Holds static switches and ids for the event log, and turns each logged event into an SDK event.
 * Each event carries the configured database and table names, plus the session id while a session
 * is open. init must run first: until then logging is off, uploads do nothing and the first-run
 * check reports true. A shared-preferences flag makes the first-launch event a one-time entry.
 */
package in.co.cc.nsdk.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.model.event.EventBuilder;
import in.co.cc.nsdk.sync.SyncService;
import in.co.cc.nsdk.utils.NLog;

import java.util.Map;

/**
 * The event log (TREASUREDATA in the app config): each event becomes one persisted POST /events
 * to the game service, tagged with the configured database and table, so events made offline
 * wait in the offline queue. Sessions are logged as session_start/session_end events with the
 * session id.
 */
public class TreasureDataAnalyticsManager {

    private static final String PREFS = "nsdk_td";
    private static Context sContext;
    private static String sDatabase;
    private static String sTable;
    private static boolean sEnabled;
    private static String sSessionId;

    static void init(Context context, AnalyticsType type) {
        // Only the application context is kept, so the static field does not hold on to an
        // activity.
        sContext = context.getApplicationContext();
        sDatabase = type.databaseName;
        sTable = type.tableName;
        sEnabled = type.enable;
    }

    static void disable() {
        sEnabled = false;
    }

    static boolean isEnabled() {
        return sEnabled;
    }

    public static String getSessionId() {
        return sSessionId;
    }

    static void addEvent(String eventName, Map<String, ?> data, String category) {
        if (!sEnabled) {
            return;
        }
        EventBuilder builder = EventBuilder.getNewInstance().setName(eventName).setCategory(category).addProperties(data);
        builder.addProperty("database", sDatabase).addProperty("table", sTable);
        // Events logged outside a session carry no session_id property.
        if (sSessionId != null) {
            builder.addProperty("session_id", sSessionId);
        }
        NAZARASDK.Event.event(builder.build());
    }

    public static void startSessionTD(Context context) {
        // A fresh random id per session. It is set before the start event so that session_start
        // carries it.
        sSessionId = java.util.UUID.randomUUID().toString();
        addEvent("session_start", null, "session");
    }

    public static void endSessionTD(Context context) {
        addEvent("session_end", null, "session");
        // The id is cleared only after session_end is logged, so that event still carries it.
        sSessionId = null;
    }

    /**
     * Sends the events waiting in the offline queue.
     */
    public static void uploadEventsTD() {
        if (sContext != null) {
            SyncService.startService(sContext);
        }
    }

    /**
     * True until the first-launch event has been logged.
     */
    public static boolean checkFirstRun() {
        // Reports true before init, because prefs() needs the stored context.
        return sContext == null || !prefs().getBoolean("first_run_logged", false);
    }

    public static void addFirstLaunchEvent(String event, Map<String, Object> eventMap) {
        if (sContext == null || !checkFirstRun()) {
            return;
        }
        addEvent(event, eventMap, "first_launch");
        // commit writes the flag synchronously, so a second call right after this one sees it and
        // returns early.
        prefs().edit().putBoolean("first_run_logged", true).commit();
        NLog.d("First launch event logged");
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
