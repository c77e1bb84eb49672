/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): base of its server tasks: runs the call on a
 * worker thread and tells the listener on the main thread.
 */
package com.app.pokktsdk.tasks;

import android.content.Context;

import com.app.pokktsdk.TellalinConfig;
import com.app.pokktsdk.listeners.TaskListener;
import com.app.pokktsdk.util.PokktUtils;

import org.json.JSONObject;

public abstract class ServerTask {
    protected final Context context;
    protected final TellalinConfig config;
    protected final TaskListener listener;

    protected ServerTask(Context context, TellalinConfig config, TaskListener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
    }

    /** The server call for these params. */
    protected abstract JSONObject call(Object[] params);

    /** The results handed to onSuccess, or null when the answer is a failure. */
    protected abstract String[] results(JSONObject answer);

    public void execute(final Object... params) {
        PokktUtils.background(new Runnable() {
            public void run() {
                final JSONObject answer = call(params);
                PokktUtils.post(new Runnable() {
                    public void run() {
                        String[] results = answer == null ? null : results(answer);
                        if (listener == null) return;
                        if (results != null) {
                            listener.onSuccess(context, config, results);
                        } else {
                            listener.onFailure(context, config, new String[]{answer == null ? "Network error"
                                    : answer.optString("message", "Request failed")});
                        }
                    }
                });
            }
        });
    }

    public void start() {
        execute();
    }
}
