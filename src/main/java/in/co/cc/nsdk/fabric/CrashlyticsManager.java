/*
 * Turns reported exceptions into "crash" events on the SDK's event log, but only after
 * initCrashlytics has switched reporting on. The activity is used just to name the caller in the
 * debug log.
 */
package in.co.cc.nsdk.fabric;

import android.app.Activity;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.model.event.EventBuilder;
import in.co.cc.nsdk.utils.NLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash reports: once started, each exception reported goes to the game service's event log as a
 * "crash" event with its message and stack trace.
 */
public class CrashlyticsManager {

    private static CrashlyticsManager sInstance;
    private boolean started;

    public static synchronized CrashlyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new CrashlyticsManager();
        }
        return sInstance;
    }

    public void initCrashlytics(Activity activity) {
        started = true;
        NLog.d("Crash reports on for " + activity.getClass().getName());
    }

    public void logException(Throwable e) {
        if (!started || e == null) {
            return;
        }
        StringWriter trace = new StringWriter();
        // The full printStackTrace text, causes included, goes in the trace property. A null
        // message is sent as the text "null".
        e.printStackTrace(new PrintWriter(trace));
        NAZARASDK.Event.event(EventBuilder.getNewInstance().setName("crash").setCategory("crash")
                .addProperty("message", String.valueOf(e.getMessage()))
                .addProperty("trace", trace.toString()).build());
    }
}
