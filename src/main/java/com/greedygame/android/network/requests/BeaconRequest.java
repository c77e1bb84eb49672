/*
 * Sends a beacon as a POST request whose parameters and headers depend on a "verbosity" value in
 * the extras object. High verbosity attaches the whole extras JSON, and low verbosity strips all
 * parameters and headers. At other levels, parameters listed by name in mSpecificParams are added.
 * Setters can replace the extras, the name list, the URL and the header switch before the request
 * is built.
 */
package com.greedygame.android.network.requests;

import com.android.volley.VolleyError;
import com.greedygame.android.constants.BeaconConstants;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.network.RequestHeaders;
import com.greedygame.android.network.RequestParams;
import com.greedygame.android.utilities.NetworkUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeaconRequest extends NetworkRequest {
    private JSONObject mBeaconExtras;
    private JSONArray mSpecificParams;
    private String mUrl;
    private boolean mUseHeader;

    /**
     * Defaults are the beacon endpoint, headers kept, empty extras and no specific parameters.
     * With empty extras, verbosity reads as 0.
     */
    public BeaconRequest() {
        super();

        mUrl = RequestConstants.API.BEACON.getURL();
        mUseHeader = true;
        mBeaconExtras = new JSONObject();
        mSpecificParams = new JSONArray();
    }

    public void updateExtras(JSONObject extras) {
        mBeaconExtras = extras;
    }

    public void updateSpecificParams(JSONArray specificParams) {
        mSpecificParams = specificParams;
    }

    public void setUseHeader(boolean useHeader) {
        mUseHeader = useHeader;
    }

    public void updateURL(String newUrl) {
        mUrl = newUrl;
    }


    @Override
    public String getURL() {
        return mUrl;
    }

    @Override
    public void onSuccess(String response) {
        Logger.getLogger().i("[9.0.1] Beacon request Success " + response);
    }

    @Override
    public void onError(VolleyError error) {
        Logger.getLogger().e("[9.0.2] Beacon request Failure " + error);
    }

    @Override
    public int getRequestMethod() {
        // 1 is Volley's Request.Method.POST.
        return 1;
    }

    @Override
    public void modifyPOSTParams(RequestParams postParams) {
        // optInt yields 0 when "verbosity" is absent or not numeric.
        int beaconVerbosity = mBeaconExtras.optInt("verbosity");

        // Add beacons field, if verbosity is high
        if (beaconVerbosity == BeaconConstants.Verbosity.HIGH.getValue()) {
            postParams.set("beacons", mBeaconExtras.toString());
        } else if (beaconVerbosity ==  BeaconConstants.Verbosity.LOW.getValue()) {
            // Remove all params, if verbosity is low
            postParams.removeAll();
            // Low verbosity sends no parameters at all, not even the specific ones added below.
            return;
        }

        // Listed names are read from the extras with optString, which yields an empty string when
        // a key is missing, and set then ignores that name. Names without a case here are resolved
        // through NetworkUtilities.getParams. For example, names ["echo","x"] with extras
        // {"echo":"7"} set echo=7, plus x from getParams.
        for (int i = 0; mSpecificParams.length() > i; i++) {
            // Attach specific parameters here. The key is contained in mBeaconExtras
            String paramValue;
            switch (mSpecificParams.optString(i)) {
                case "activity":
                    paramValue = mBeaconExtras.optString("activity");
                    break;
                case "echo":
                    paramValue = mBeaconExtras.optString("echo");
                    break;
                case "bid":
                    paramValue = mBeaconExtras.optString("bid");
                    break;
                case "repeat_count":
                    paramValue = mBeaconExtras.optString("repeat_count");
                    break;
                case "start_time":
                    paramValue = mBeaconExtras.optString("start_time");
                    break;
                case "tick":
                    paramValue = mBeaconExtras.optString("tick");
                    break;
                case "btype":
                    paramValue = mBeaconExtras.optString("btype");
                    break;
                case "verbosity":
                    paramValue = mBeaconExtras.optString("verbosity");
                    break;
                case "url":
                    paramValue = mBeaconExtras.optString("url");
                    break;
                case "check_tick":
                    paramValue = mBeaconExtras.optString("check_tick");
                    break;
                default:
                    paramValue = NetworkUtilities.getParams(mSpecificParams.optString(i));
            }

            postParams.set(mSpecificParams.optString(i), paramValue);
        }
    }

    @Override
    public void modifyHeaders(RequestHeaders headers) {
        int beaconVerbosity = mBeaconExtras.optInt("verbosity");

        // When headers are switched off, they survive only at high verbosity. When headers are on,
        // they are cleared only at low verbosity.
        if (!mUseHeader) {
            if (beaconVerbosity != BeaconConstants.Verbosity.HIGH.getValue()) {
                headers.removeAll();
            }

            return;
        }

        if (beaconVerbosity == BeaconConstants.Verbosity.LOW.getValue()) {
            headers.removeAll();
        }
    }

    @Override
    public String getExtras() {
        // Removes "theme_id" from the stored extras themselves. Any later use of mBeaconExtras,
        // including the high-verbosity "beacons" parameter, no longer carries it.
        mBeaconExtras.remove("theme_id");
        return mBeaconExtras.toString();
    }

    @Override
    public int getOffline() {
        // Returns 1 while an offline theme is active and 0 otherwise.
        return CampaignManager.getInstance().getOfflineThemeActive() ? 1 : 0;
    }

    @Override
    public String getEventName() {
        return RequestConstants.EventType.BEACON_SESSION.toString();
    }
}
