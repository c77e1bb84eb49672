/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): the init call; marks the SDK initialised on success.
 */
package com.app.pokktsdk.tasks;

import android.content.Context;

import com.app.pokktsdk.TellalinConfig;
import com.app.pokktsdk.TellalinState;
import com.app.pokktsdk.listeners.TaskListener;
import com.app.pokktsdk.util.PokktUtils;

import org.json.JSONObject;

public class InitTask extends ServerTask {
    public InitTask(Context context, TellalinConfig config, TaskListener listener) {
        super(context, config, listener);
    }

    @Override
    protected JSONObject call(Object[] params) {
        JSONObject answer = PokktUtils.call("/tellalin/init", PokktUtils.appQuery(config) + "&key="
                + PokktUtils.enc(config == null ? null : config.getSecurityKey()));
        boolean ok = answer != null && answer.optBoolean("success");
        TellalinState.setTellalinInitialized(ok);
        PokktUtils.notifyInitResult(context, ok, ok ? "Initialised" : answer == null ? "Network error" : answer.optString("message"));
        return answer;
    }

    @Override
    protected String[] results(JSONObject answer) {
        return answer.optBoolean("success") ? new String[]{"ok"} : null;
    }
}
