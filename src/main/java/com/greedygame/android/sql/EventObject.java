/*
 * Holds one recorded event with its timestamps, try count, extras text and offline flag, and turns
 * it into the JSON payload for that event. Values come in through the constructor or the public
 * setters, while most getters are private and are read only by getJSONObject.
 */
package com.greedygame.android.sql;

import org.json.JSONException;
import org.json.JSONObject;

public class EventObject {
    private int id, count;
    private boolean offline;

    private long created, synced;

    private String event, extras;
    public EventObject(int id, String event, long created, long synced, int count, String extras, boolean offline) {
        this.id = id;
        this.event = event;
        this.created = created;
        this.synced = synced;
        this.count = count;
        this.extras = extras;
        this.offline = offline;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    private String getEvent() {
        return event;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getCreated() {
        return created;
    }

    public void setSynced(long synced) {
        this.synced = synced;
    }

    private long getSynced() {
        return synced;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private int getCount() {
        return count;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    private String getExtras() {
        return extras;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    private boolean getOffline() {
        return offline;
    }

    /**
     * Field names are renamed for the payload: count goes out as "tries", id as "_id", created and
     * synced as "created_at" and "synced_at". The extras string is parsed rather than copied, so
     * it must hold a JSON object; text such as "[1]" makes the JSONObject constructor throw a
     * JSONException, and no payload is returned.
     */
    public JSONObject getJSONObject() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("event", getEvent());
        payload.put("created_at", getCreated());
        payload.put("synced_at", getSynced());
        payload.put("tries", getCount());
        payload.put("_id", getId());
        JSONObject extraJSON = new JSONObject(getExtras());
        payload.put("extras", extraJSON);
        payload.put("is_offline", getOffline());
        return payload;
    }
}
