/*
 * Sends a request to an arbitrary URL, by GET unless setRequestMethod picks another method first.
 * No params are added, since neither param hook is overridden, and the result is only logged. The
 * base class records it in the dungeon and retries it on failure.
 */
package com.greedygame.android.network.requests;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;

public class WebUrlRequest extends NetworkRequest {

    private Logger mLogger;
    private String mUrl;
    private int mRequestMethod;

    public WebUrlRequest(String mUrl) {
        mRequestMethod = Request.Method.GET;
        this.mUrl = mUrl;
        mLogger = Logger.getLogger();
    }

    /**
     * Must be called before submit, which reads getRequestMethod once to choose between the GET
     * query and the POST body.
     */
    public void setRequestMethod(int requestMethod) {
        this.mRequestMethod = requestMethod;
    }

    @Override
    public String getURL() {
        return mUrl;
    }

    @Override
    public int getRequestMethod() {
        return mRequestMethod;
    }

    @Override
    public void onSuccess(String response) {
        mLogger.i("[9.9.0] WebUrlRequest success");
    }

    @Override
    public void onError(VolleyError error) {
        mLogger.e("[9.9.1] WebUrlRequest error", error);
    }

    @Override
    public String getEventName() {
        return RequestConstants.EventType.REDIRECT.toString();
    }

    @Override
    public int getOffline() {
        return CampaignManager.getInstance().getOfflineThemeActive() ? 1 : 0;
    }
}
