/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): fetches the user's pending coins: results {coins, transactionId}.
 */
package com.app.pokktsdk.tasks;

import android.content.Context;

import com.app.pokktsdk.TellalinConfig;
import com.app.pokktsdk.listeners.TaskListener;
import com.app.pokktsdk.util.PokktUtils;

import org.json.JSONObject;

public class CheckTransactionOperationTask extends ServerTask {
    public CheckTransactionOperationTask(Context context, TellalinConfig config, TaskListener listener) {
        super(context, config, listener);
    }

    @Override
    protected JSONObject call(Object[] params) {
        return PokktUtils.call("/tellalin/coins?" + PokktUtils.appQuery(config), null);
    }

    @Override
    protected String[] results(JSONObject answer) {
        return answer.has("coins") ? new String[]{String.valueOf(answer.optInt("coins")), answer.optString("transactionId", "")} : null;
    }
}
