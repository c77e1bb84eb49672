/*
 * Builds a POST request for an event of a given type, always sent to the events endpoint.
 * modifyPOSTParams writes the timestamp, active theme, event name, optional unit id and payload,
 * and activity name. It then copies any extra parameters supplied through addRequestParams.
 * Because the extras are written last, they override earlier keys with the same name.
 */
package com.greedygame.android.network.requests;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.network.RequestParams;
import com.greedygame.android.utilities.StringUtils;

import java.util.HashMap;
import java.util.Set;

public class EventRequest extends NetworkRequest {

    /**
     * Basic Information
     */
    private RequestConstants.EventType mEventType;

    private String mUnitID;

    private RequestParams mRequestParams;

    private String mPayloadEvent;

    public void setPayloadEvent(String payloadEvent) {
        mPayloadEvent = payloadEvent;
    }

    public EventRequest(RequestConstants.EventType eventType) {
        super();
        mEventType = eventType;
    }

    /**
     * Requests Parameters
     * @param requestParams
     */
    public void addRequestParams(RequestParams requestParams) {
        // Keeps a reference rather than a copy, and a later call replaces it. Whatever the object
        // holds when modifyPOSTParams runs is what gets sent.
        mRequestParams = requestParams;
    }

    /**
     * Set Unit ID
     * @param unitID
     */
    public void setUnitID(String unitID) {
        mUnitID = unitID;
    }

    @Override
    public void onSuccess(String response) {
        Logger.getLogger().i("[9.4.1] DeathStarModel sync successful");
    }

    @Override
    public void onError(VolleyError error) {
        Logger.getLogger().e("[9.4.2] Error response for EventRequest " + error.toString());
    }

    @Override
    public String getURL() {
        // Returns the same endpoint every time, since this request keeps no URL field to override.
        return RequestConstants.API.EVENTS.getURL();
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public String getEventName() {
        return mEventType.toString();
    }

    @Override
    public int getOffline() {
        return (CampaignManager.getInstance().getOfflineThemeActive()) ? 1 : 0;
    }

    @Override
    public void modifyPOSTParams(RequestParams postParams) {
        postParams.set("ts", String.valueOf(getEventTime()));

        // Add common parameters
        postParams.set("theme_id", CampaignManager.getInstance().getActiveTheme());
        postParams.set("event", mEventType.toString());

        // Set unit id, if applicable
        if (!TextUtils.isEmpty(mUnitID)) {
            postParams.set("unit_id", mUnitID);
        }

        // Set payload.
        if (!StringUtils.isNullOrEmpty(mPayloadEvent))
            postParams.set("payload", mPayloadEvent);
        postParams.set("activity", GreedyGameAgent.getInstance().getActivityName());

        // Add any other specific parameters
        if (mRequestParams != null) {
            // Example: extras {"event":"x","k":""} replace the event name with "x" and add nothing
            // for k, because set ignores empty values.
            Set<String> keySet = mRequestParams.getParamMap().keySet();
            HashMap<String, String> requestParams = mRequestParams.getParamMap();

            for (String key : keySet) {
                postParams.set(key, requestParams.get(key));
            }
        }
    }
}
