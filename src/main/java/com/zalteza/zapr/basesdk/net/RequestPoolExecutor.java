/*
 * Lazily creates one two-thread ScheduledThreadPoolExecutor and replaces it if it was shut down;
 * the lock makes concurrent first calls share one pool.
 */
package com.zalteza.zapr.basesdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The shared pool the Zapr requests run on.
 */
public class RequestPoolExecutor {

    private static ScheduledThreadPoolExecutor executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = new ScheduledThreadPoolExecutor(2);
        }
        return executor;
    }
}
