/*
 * Builds the initial data handed to the web page: device, app and SDK values collected into a
 * RequestParams and returned as its string form.
 */
package com.greedygame.android.engagement_window.web;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.network.RequestParams;
import com.greedygame.android.utilities.NetworkUtilities;

class Java2JSAgent {

    /**
     * Each key is copied from NetworkUtilities.getParams under the same name, except game_id,
     * which comes from the agent profile, and theme_id, which comes from the campaign manager.
     */
    String onInitData() {
        RequestParams data = new RequestParams();
        data.set("email", NetworkUtilities.getParams("email"));
        data.set("deviceid", NetworkUtilities.getParams("deviceid"));
        data.set("sdkv", NetworkUtilities.getParams("sdkv"));
        data.set("uuid", NetworkUtilities.getParams("uuid"));
        data.set("sdkn", NetworkUtilities.getParams("sdkn"));
        data.set("appv", NetworkUtilities.getParams("appv"));
        data.set("debug", NetworkUtilities.getParams("debug"));
        data.set("game_engine", NetworkUtilities.getParams("game_engine"));
        data.set("ai5", NetworkUtilities.getParams("ai5"));
        data.set("ll", NetworkUtilities.getParams("ll"));
        data.set("lla", NetworkUtilities.getParams("lla"));
        data.set("ipv4", NetworkUtilities.getParams("ipv4"));
        data.set("screen", NetworkUtilities.getParams("screen"));
        data.set("game_id", GreedyGameAgent.getInstance().getGameProfileId());
        data.set("advid", NetworkUtilities.getParams("advid"));
        data.set("theme_id", CampaignManager.getInstance().getActiveTheme());

        Logger.getLogger().i("[4.2.0] JSAgent initialised");

        return data.toString();
    }
}
