/*
 * All tasks share one cached thread pool and one main-thread Handler. execute queues the work and
 * returns at once, and the cancelled flag is checked twice: before the work starts and again
 * before the result is delivered.
 */
package com.dorvero.android.ads.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute on the main thread,
 * unless the task was cancelled first.
 */
public abstract class BackgroundTask {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private volatile boolean cancelled = false;

	protected abstract Object doInBackground(Object[] params);

	protected void onPostExecute(Object result) {
	}

	public final BackgroundTask execute(final Object... params) {
		EXECUTOR.execute(new Runnable() {
			public void run() {
				// A task cancelled before it starts skips doInBackground. A task cancelled while
				// running still finishes, but its result is dropped on the main thread.
				final Object result = cancelled ? null : doInBackground(params);
				MAIN.post(new Runnable() {
					public void run() {
						if (!cancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		return true;
	}

	public final boolean isCancelled() {
		return cancelled;
	}
}
