/* Stand-in for the Facebook SDK's FacebookSdk: initialisation and debug switches. */
package com.facebook;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * getApplicationContext returns null before sdkInitialize here, where the Facebook SDK throws
 * because it is not initialized.
 */
public final class FacebookSdk {

    private static Context sContext;
    private static boolean sDebug;
    private static final Set<LoggingBehavior> sBehaviors = new HashSet<LoggingBehavior>();

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return sContext != null;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        sDebug = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        sBehaviors.add(behavior);
    }
}
