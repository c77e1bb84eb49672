/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): posts a tracking event to the server.
 */
package com.app.pokktsdk.tasks;

import android.content.Context;

import com.app.pokktsdk.TellalinConfig;
import com.app.pokktsdk.listeners.TaskListener;
import com.app.pokktsdk.util.PokktUtils;

import org.json.JSONObject;

public class AppEventLoggingTask extends ServerTask {
    public AppEventLoggingTask(Context context, TellalinConfig config, TaskListener listener) {
        super(context, config, listener);
    }

    @Override
    protected JSONObject call(Object[] params) {
        return PokktUtils.call("/tellalin/event", PokktUtils.appQuery(config) + "&type=AppEventLoggingTask&data="
                + PokktUtils.enc(params.length > 0 ? String.valueOf(params[0]) : ""));
    }

    @Override
    protected String[] results(JSONObject answer) {
        return new String[]{"ok"};
    }
}
