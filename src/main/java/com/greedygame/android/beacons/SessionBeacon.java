/*
 * A concrete beacon that, at the end of each unexpired window, sends one BeaconRequest per
 * configured URL. Each request carries extras describing the beacon's configuration and progress.
 * On expiry it records the time and enqueues itself with DungeonMaster as a DungeonInterface
 * record. The getters at the end supply that record's event name, theme extras, event time and
 * offline flag.
 */
package com.greedygame.android.beacons;

import android.text.TextUtils;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.network.requests.BeaconRequest;
import com.greedygame.android.sql.DungeonMaster;
import com.greedygame.android.utilities.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class extending BaseBeacon and responsible for handling Session Beacons
 * Used by BeaconManager as a normal beacon. Implements the events for pause, complete, expiry.
 */
class SessionBeacon extends BaseBeacon {
    private Logger            mLogger;
    /**
     * Stays 0 until onExpiry has run.
     */
    private long              mExpiryEventTime;

    public SessionBeacon(JSONObject beaconDetails) {
        super(beaconDetails);
        mLogger = Logger.getLogger();
    }


    /**
     * Constructs a beacon request for each URL, and also updates the extras and the specific params.
     */
    @Override
    public void onComplete() {
        // Built once and shared by the requests for all URLs; if any put throws, no request is
        // sent.
        JSONObject extrasJson = new JSONObject();
        try {
            // onComplete runs before the base class increments the count, so the first window
            // reports "0".
            extrasJson.put("repeat_count", getRunCount());
            extrasJson.put("start_time", getStartTime());
            extrasJson.put("tick", getTickTime());
            extrasJson.put("check_tick", getCheckInterval());
            // The whole list's string form, such as "[a, b]", not the URL of the request being
            // sent.
            extrasJson.put("url", getAllUrl());
            extrasJson.put("bid", Integer.toString(getBeaconID()));
            extrasJson.put("btype", getClass().getSimpleName());
            extrasJson.put("session_end",  System.currentTimeMillis());
            extrasJson.put("activity", GreedyGameAgent.getInstance().getActivityName());

            //if echo is set, support it. Otherwise, skip it.
            if (!TextUtils.isEmpty(getEcho()))
                extrasJson.put("echo", getEcho());

            extrasJson.put("verbosity", getVerbosity());
            extrasJson.put("use_header", getUseHeader());
            extrasJson.put("theme_id", CampaignManager.getInstance().getActiveTheme());

            for (int i = 0; i < getUrlCount(); i++) {
                BeaconRequest mBeaconRequest = new BeaconRequest();
                mBeaconRequest.updateExtras(extrasJson);
                mBeaconRequest.setUseHeader(getUseHeader());
                // getParamsArray never returns null, so every request gets an array, possibly
                // empty.
                mBeaconRequest.updateSpecificParams(getParamsArray());
                mBeaconRequest.updateURL(getUrl(i));
                mBeaconRequest.submit();
                mLogger.i("[2.2.0] SessionBeacon time period complete: runCount " + getRunCount() + " and ID : " + getBeaconID());
            }
        } catch (JSONException e) {
            mLogger.e("[2.2.0] Error in SessionBeacon JSON Creation ", e);
        }


    }

    /**
     * Gets called by the Base class when the beacon is paused
     */
    @Override
    public void onPause(long timeLeft, int repeatCount) {
        // Only logs; the base class keeps the resume state.
        mLogger.d("[2.2.1] Beacon " + getBeaconID() + " has run " + repeatCount + " times and shall last for " + timeLeft);
    }

   /**
     * Gets called by the Base class when the beacon is expired
     */
    @Override
    public void onExpiry() {
        mExpiryEventTime = System.currentTimeMillis();
        mLogger.i("[2.2.2] Adding deathstar event DB BEACON Expired");
        // Passes the beacon itself, so the stored event is described by the getters below.
        DungeonMaster.getInstance().enqueue(this);
    }

    @Override
    public String getEventName() {
        return RequestConstants.EventType.BEACON_EXPIRED_EVENT.toString();
    }

    @Override
    public String getExtras() {
        JSONObject extras = new JSONObject();
        String theme = CampaignManager.getInstance().getActiveTheme();
        // With no active theme, the extras are the empty object "{}".
        if(!StringUtils.isNullOrEmpty(theme)){
            try {
                extras.put("theme_id", theme);
            } catch (JSONException e) {
                mLogger.e("[2.2.3] JSONEx while adding theme_id to extras",e);
            }
        }
        return extras.toString();
    }

    @Override
    public long getEventTime() {
        return mExpiryEventTime;
    }

    @Override
    public int getOffline() {
        // Always 0 for this beacon type.
        return 0;
    }
}
