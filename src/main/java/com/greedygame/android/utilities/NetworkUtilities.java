package com.greedygame.android.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.constants.DeviceConstants;
import com.greedygame.android.constants.SDKConstants;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.network.RequestHeaders;

/**
 * Utility class to handle network operations and calls.
 */
public class NetworkUtilities {

    /**
     * method to set default headers to be sent in every request to cloud
     *
     * @param rHeaders The request headers to fill; ignored if null.
     */
    public static void setDefaultHeaders(RequestHeaders rHeaders) {

        if (rHeaders != null) {
            rHeaders.set("advid", NetworkUtilities.getParams("advid"));
            rHeaders.set("ai5", NetworkUtilities.getParams("ai5"));
            rHeaders.set("ai", NetworkUtilities.getParams("ai"));
            rHeaders.set("deviceid", NetworkUtilities.getParams("deviceid"));
            rHeaders.set("uuid", NetworkUtilities.getParams("uuid"));
            rHeaders.set("appv", NetworkUtilities.getParams("appv"));
            rHeaders.set("sdkv", SDKConstants.getInstance().getSDKNumber());
            rHeaders.set("sdkn", SDKConstants.getInstance().getValue("sdkn"));
            // The system http.agent property may be null on some runtimes; it is passed through as
            // given.
            rHeaders.set("http.useragent", System.getProperty("http.agent"));

            //Setting Accepting header to get proper content type
            rHeaders.set("Accept", "application/json; charset=utf-8");

            // Debug campaigns are flagged to the server only through this header.
            if (GreedyGameAgent.getInstance().isDebugCampaign) {
                rHeaders.set("debug", "1");
            }

            if (!StringUtils.isNullOrEmpty(GreedyGameAgent.getInstance().gameEngine)) {
                rHeaders.set("game_engine", GreedyGameAgent.getInstance().gameEngine);
            }

            // Optional headers are sent only when set, so the server sees them as absent rather
            // than empty.
            if (!StringUtils.isNullOrEmpty(CampaignManager.getInstance().getRandomId())) {
                rHeaders.set("random", CampaignManager.getInstance().getRandomId());
            }
        }
    }

    /**
     * Lookup order is device constants, then SDK constants, then two special names; the first
     * non-empty value wins. Unknown names give null.
     */
    public static String getParams(String name) {
        String param = null;
        if (!StringUtils.isNullOrEmpty(name)) {
            param = DeviceConstants.getInstance().getValue(name);
            if (!StringUtils.isNullOrEmpty(param)) {
                return param;
            }

            param = SDKConstants.getInstance().getValue(name);
            if (!StringUtils.isNullOrEmpty(param)) {
                return param;
            }

            // These two names are resolved from live state and only when neither constants table
            // holds them.
            if (name.equals("theme_id"))
                return CampaignManager.getInstance().getActiveTheme();
            else if (name.equals("game_id"))
                return GreedyGameAgent.getInstance().getGameProfileId();
        }
        return null;
    }


    /**
     * Utility method to check whether a device is connected to network or not.
     *
     * @param context The application context, to be passed in.
     * @return boolean value indicating network status
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network yields false rather than an exception.
        return networkInfo != null && networkInfo.isConnected();
    }
}
