/*
 * One friends' board row parsed from JSON: a missing rank or score becomes 0 and a missing player
 * becomes an empty Player.
 */
package org.cocos2dx.playblazer;

import org.json.JSONObject;

/** A row of the friends' challenge board. */
public class LeaderboardEntry {

	public int rank;
	public long score;
	public ChallengeManager.Player player;

	LeaderboardEntry(JSONObject o) {
		rank = o.optInt("rank");
		score = o.optLong("score");
		player = ChallengeManager.Player.from(o.optJSONObject("player"));
	}
}
