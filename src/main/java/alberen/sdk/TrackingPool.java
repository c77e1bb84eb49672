/*
 * Shares one scheduled executor with 20 core threads, created at class load and returned to every
 * caller.
 */
package alberen.sdk;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class TrackingPool {
	private static int NoOfPool = 20;
	private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(NoOfPool);

	public static ScheduledThreadPoolExecutor getExecutorThread() {
		return executor;
	}

}
