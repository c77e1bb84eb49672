/*
 * Sends a batch of stored events in one POST request and, on success, marks them synced in the
 * local database. The constructor keeps the non-null events and their ids. modifyPOSTParams
 * serializes the events into a single "deathstar" parameter. onSuccess hands the ids to
 * DungeonMaster before notifying the optional listener. The request reports that it should not be
 * added to the database, and it is sent at low priority.
 */
package com.greedygame.android.network.requests;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.network.RequestParams;
import com.greedygame.android.sql.DeathStarResponseListener;
import com.greedygame.android.sql.DungeonMaster;
import com.greedygame.android.sql.model.EventObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeathStarRequest extends NetworkRequest {

    private List<EventObject> mEventObjects;
    private List<Integer> mEventIDs;
    private String mUrl;
    /**
     * Holds the creation time of the last event in list order, which is not necessarily the latest
     * one. It stays 0 when no non-null events were given.
     */
    private long lastSynced;

    private DeathStarResponseListener mDeathStarResponseListener;


    public DeathStarRequest(List<EventObject> eventObjects) {
        mEventObjects = new ArrayList<>();
        mEventIDs = new ArrayList<>();

        // Null entries are skipped, so the events and their ids stay aligned and batchsize counts
        // only real events.
        for (EventObject eventObject : eventObjects) {
            if (eventObject != null) {
                mEventObjects.add(eventObject);
                mEventIDs.add(eventObject.getId());
            }
        }
        mUrl = RequestConstants.API.DEATHSTAR.getURL();

        if (mEventObjects.size() > 0)
            lastSynced = mEventObjects.get(mEventObjects.size() - 1).getCreated();
    }

    public void setSynUrl(String synUrl) {
        mUrl = synUrl;
    }

    public void setResponseListener(DeathStarResponseListener responseListener) {
        mDeathStarResponseListener = responseListener;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public String getURL() {
        return mUrl;
    }

    @Override
    public void modifyPOSTParams(RequestParams params) {
        try {
            JSONArray eventArray = new JSONArray();
            JSONObject eventJson;
            for (EventObject entry : mEventObjects) {
                eventJson = entry.getJSONObject();
                // Every event carries the full batch size; for example, three events each get
                // "batchsize":3. If an exception is thrown, the "deathstar" parameter is never
                // set.
                eventJson.put("batchsize", mEventIDs.size());
                eventArray.put(eventJson);
            }

            // Attach the batched events as the {@code deathstar} parameter
            params.set("deathstar", eventArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String response) {
        long synced = System.currentTimeMillis();
        // The sync time is the current clock. The listener, however, receives lastSynced, which is
        // the creation time of the last event in the batch.
        DungeonMaster.getInstance().updateSyncedAndDequeue(mEventIDs, synced);

        // Call success listener if listener is set
        if(mDeathStarResponseListener != null)
            mDeathStarResponseListener.onSuccess(lastSynced);
    }

    @Override
    public void onError(VolleyError error) {
        //Call error listener if listener is set
        if(mDeathStarResponseListener != null)
            mDeathStarResponseListener.onError();
    }

    @Override
    public boolean shouldAddToDB() {
        return false;
    }

    @Override
    public Request.Priority getRequestPriority() {
        // Low priority lets this batch upload yield to other requests queued with higher priority.
        return Request.Priority.LOW;
    }

    @Override
    public String getEventName() {
        return RequestConstants.EventType.DEATHSTAR.toString();
    }

    @Override
    public int getOffline() {
        return (CampaignManager.getInstance().getOfflineThemeActive()) ? 1 : 0;
    }
}
