/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): asks how many offerwall campaigns there are: results {count}.
 */
package com.app.pokktsdk.tasks;

import android.content.Context;

import com.app.pokktsdk.TellalinConfig;
import com.app.pokktsdk.listeners.TaskListener;
import com.app.pokktsdk.util.PokktUtils;

import org.json.JSONObject;

public class CheckCampaignAvailableTask extends ServerTask {
    public CheckCampaignAvailableTask(Context context, TellalinConfig config, TaskListener listener) {
        super(context, config, listener);
    }

    @Override
    protected JSONObject call(Object[] params) {
        return PokktUtils.call("/tellalin/campaigns?" + PokktUtils.appQuery(config), null);
    }

    @Override
    protected String[] results(JSONObject answer) {
        return answer.has("count") ? new String[]{String.valueOf(answer.optInt("count"))} : null;
    }
}
