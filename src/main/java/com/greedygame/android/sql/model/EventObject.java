/*
 * Holds one stored event row and turns it into a JSON object; setters change fields in place, and
 * getJSONObject reads all of them, nesting the extras text as a parsed object.
 */
package com.greedygame.android.sql.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO class that represents the event object in local storage
 */
public class EventObject {

	private int id;
	private String event;
	private long created;
	private long synced;
	private int count;
	private String extras;
	private boolean offline;

	/**
	 * Arguments map to fields one to one, in order; nothing is checked.
	 */
	public EventObject(int _id, String _event,long _created, long _synced, int _count, String _extras, boolean _isOffline) {
		this.id			= _id;
		this.event 		= _event;
		this.created 	= _created;
		this.synced		= _synced;
		this.count 		= _count;
		this.extras 	= _extras;
		this.offline 	= _isOffline;
	}
	
	public void setEvent(String event) {
		this.event = event;
	}
	
	/**
	 * Private getters like this one are read only by getJSONObject.
	 */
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
	 * Field names change on output: count becomes "tries", id becomes "_id", and created and
	 * synced become "created_at" and "synced_at".
	 */
	public JSONObject getJSONObject() throws JSONException {
		JSONObject _json = new JSONObject();

		_json.put("event", getEvent());
		_json.put("created_at", getCreated());
		_json.put("synced_at", getSynced());
		_json.put("tries", getCount());
		_json.put("_id", getId());

		// Extras must hold JSON object text, such as {"a":1}; otherwise the JSONException thrown
		// here leaves the method and no object is returned.
		JSONObject _extras = new JSONObject(getExtras());

		_json.put("extras", _extras);

		_json.put("is_offline", getOffline());

		return _json;

	}

}
