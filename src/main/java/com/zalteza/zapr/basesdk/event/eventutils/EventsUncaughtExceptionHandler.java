/*
 * Puts crash recording in front of whichever uncaught-exception handler was the default when the
 * singleton was first created. The crash is queued as an event named crash, with the thread's name
 * as its action. The exception is then passed on, so the usual crash handling still happens.
 */
package com.zalteza.zapr.basesdk.event.eventutils;

import android.content.Context;

import com.zalteza.zapr.basesdk.event.EventsManager;
import com.zalteza.zapr.basesdk.event.datamodels.Event;

/**
 * Records an uncaught exception as an SDK crash event, then hands it to the handler that was the
 * default before this one.
 */
public class EventsUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static EventsUncaughtExceptionHandler instance;
    private final Context mAppContext;
    private final Thread.UncaughtExceptionHandler previous;

    private EventsUncaughtExceptionHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.mAppContext = context.getApplicationContext();
        this.previous = previous;
    }

    public static synchronized EventsUncaughtExceptionHandler getInstance(Context context) {
        if (instance == null) {
            // The previous default is captured once, at first creation; later changes to the
            // default are not seen.
            instance = new EventsUncaughtExceptionHandler(context, Thread.getDefaultUncaughtExceptionHandler());
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        EventsManager manager = EventsManager.getInstance(mAppContext);
        if (manager != null) {
            manager.logCrash(throwable, new Event.EventBuilder().setEvent("crash").setAction(thread.getName()));
        }
        // Skipping itself prevents endless recursion if it was ever captured as its own
        // predecessor.
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
