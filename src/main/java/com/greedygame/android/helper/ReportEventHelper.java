/*
 * Turns session start, session stop and float-ad events into EventRequest submissions, through one
 * lazily created shared instance. Every public method funnels into recordEvent, which builds the
 * request from the event type, adds a unit id only when one is given, and submits it.
 */
package com.greedygame.android.helper;

import android.text.TextUtils;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.network.requests.EventRequest;

public class ReportEventHelper {

    private Logger logger;
    private static ReportEventHelper mInstance = null;

    public static ReportEventHelper getInstance() {
        // The instance is created on the first call and reused after that.
        if (mInstance == null) {
            mInstance = new ReportEventHelper();
        }
        return mInstance;
    }


    private ReportEventHelper() {
        logger = Logger.getLogger();
    }


    public void start(String activityName) {
        // The activity name only reaches the log line in recordEvent; the request itself carries
        // the event type.
        if (activityName == null)
            activityName = "";
        recordEvent(RequestConstants.EventType.GGSTART, activityName, null);
        logger.i("[17.1] DeathStarDB event : ggstart");
    }

    private void recordEvent(RequestConstants.EventType eventType, String activity, String unitId) {
        logger.i("[6.2] Recording event=" + eventType + ", name=" + activity + " " + unitId);
        EventRequest eventRequest = new EventRequest(eventType);
        // start and stop pass null here, so their requests never carry a unit id. An empty id is
        // treated the same as null.
        if (!TextUtils.isEmpty(unitId))
            eventRequest.setUnitID(unitId);
        eventRequest.submit();
    }

    public void stop(String activityName) {
        if (activityName == null)
            activityName = "";
        recordEvent(RequestConstants.EventType.GGSTOP, activityName, null);
        logger.i("[17.2] DeathStarDB event : ggstop");


    }

    public void reportFloatAdEvents(RequestConstants.EventType eventType, String unitId) {
        logger.i("[17.5] ReportEvent  : floatAdEvent : " + eventType);
        // The name logged comes from the agent's current activity, not from the caller.
        recordEvent(eventType, GreedyGameAgent.getInstance().getActivityName(), unitId);
    }
}
