/*
 * Sends a tracking event as a GET to a URL the caller provides. Setters must run before submit,
 * because modifyParams reads them while submit builds the query string. The query carries the
 * creation time, active theme, event name, tracked event, optional time and unit id, and the
 * current activity name. Results are only logged, and the base class keeps the request in the
 * dungeon.
 */
package com.greedygame.android.network.requests;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.network.RequestParams;

public class TrackerRequest extends NetworkRequest {

    private String mEventType;
    private String mUrl;
    private String mUnitID;
    /**
     * -1 means no time was given, and it keeps "time" out of the query; passing -1 to setTime has
     * the same effect.
     */
    private int mTime = -1;

    public TrackerRequest(String eventType) {
        mEventType = eventType;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setTime(int mTime) {
        this.mTime = mTime;
    }

    public void setUnitID(String unitID) {
        this.mUnitID = unitID;
    }

    @Override
    public String getURL() {
        // A null or empty URL makes submit log and skip the request, so neither callback fires.
        return mUrl;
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
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getEventName() {
        return RequestConstants.EventType.TRACKER.toString();
    }

    @Override
    public int getOffline() {
        return CampaignManager.getInstance().getOfflineThemeActive() ? 1 : 0;
    }

    @Override
    public void modifyParams(RequestParams requestParams) {
        requestParams.set("ts", String.valueOf(getEventTime()));
        requestParams.set("theme_id", CampaignManager.getInstance().getActiveTheme());
        requestParams.set("event", RequestConstants.EventType.TRACKER.toString());
        requestParams.set("track_event", mEventType);
        if (mTime != -1) {
            requestParams.set("time", String.valueOf(mTime));
        }
        // TextUtils.isEmpty covers both null and "", so an unset unit id adds no "unit_id"
        // parameter.
        if (!TextUtils.isEmpty(mUnitID)) {
            requestParams.set("unit_id", mUnitID);
        }
        requestParams.set("activity", GreedyGameAgent.getInstance().getActivityName());
    }
}
