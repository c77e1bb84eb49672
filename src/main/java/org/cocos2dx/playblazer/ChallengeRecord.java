/*
 * Read-only view of one challenge from the list reply, built once from its JSON object with
 * defaults for missing fields.
 */
package org.cocos2dx.playblazer;

import org.json.JSONObject;

/** One challenge between the player and a challenger: "play" (the player's turn) or "waiting". */
public class ChallengeRecord {

	private final String status, details, sessionId, data;
	private final long score;
	private final ChallengeManager.Player challenger;

	ChallengeRecord(JSONObject o) {
		status = o.optString("status");
		details = o.optString("details");
		sessionId = o.optString("session_id");
		// Extra data is kept as serialized JSON text, "{}" when absent, so it can be stored as a
		// preference string.
		data = o.optJSONObject("data") != null ? o.optJSONObject("data").toString() : "{}";
		// optLong gives 0 when the score is missing or not numeric.
		score = o.optLong("score");
		// A missing challenger object yields a Player with empty id, name and image URL rather
		// than null.
		challenger = ChallengeManager.Player.from(o.optJSONObject("challenger"));
	}

	public String getStatus() {
		return status;
	}

	public ChallengeManager.Player getChallenger() {
		return challenger;
	}

	public long getScore() {
		return score;
	}

	public String getDetails() {
		return details;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getData() {
		return data;
	}
}
