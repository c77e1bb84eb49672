/*
 * Builds a POST request for a named engagement event, sent to the events endpoint unless another
 * URL is set. The constructor fixes the event name, and setters add an optional unit id, a payload
 * or a different URL. modifyPOSTParams writes these values together with a timestamp, the active
 * theme and the current activity name.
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

public class EngagementRequest extends NetworkRequest {

    private Logger logger;

    private String mUrl;
    private String eventName;

    private String mUnitID;

    private String mPayloadEvent;

    public EngagementRequest(RequestConstants.EventType eventType) {
        // Uses the enum's string form, so both constructors produce the same event name for the
        // same type.
        this(eventType.toString());
    }

    public EngagementRequest(String eventType) {
        logger = Logger.getLogger();
        this.eventName = eventType;
        mUrl = RequestConstants.API.EVENTS.getURL();
    }

    public void setUnitID(String unitID) {
        mUnitID = unitID;
    }

    public void setPayloadEvent(String payloadEvent) {
        mPayloadEvent = payloadEvent;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String getURL() {
        return mUrl;
    }

    @Override
    public void onSuccess(String response) {
        logger.i("[9.3.1] Engagement Request successful");
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void onError(VolleyError error) {
        logger.e("[9.3.2] Engagement Request had an error " + error.toString());
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public int getOffline() {
        return (CampaignManager.getInstance().getOfflineThemeActive()) ? 1 : 0;
    }

    /**
     * set skips null or empty values. A missing theme or activity name therefore leaves its key
     * out instead of sending it empty.
     */
    @Override
    public void modifyPOSTParams(RequestParams params) {
        params.set("ts", String.valueOf(getEventTime()));
        params.set("theme_id", CampaignManager.getInstance().getActiveTheme());

        if (!StringUtils.isNullOrEmpty(mPayloadEvent)) {
            params.set("payload", mPayloadEvent);
        }

        // TextUtils.isEmpty treats both null and "" as empty, so the unit_id key appears only
        // after setUnitID was called with text.
        if (!TextUtils.isEmpty(mUnitID)) {
            params.set("unit_id", mUnitID);
        }

        params.set("event", eventName);

        params.set("activity", GreedyGameAgent.getInstance().getActivityName());
    }
}
