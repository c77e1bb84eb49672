/*
 * Holds one row of any list the service returns and fills it from a JSON object. fill reads each
 * known key over the current value, so an entry can be filled again and absent keys change
 * nothing. Nested arrays become child entries through list. The session, the image loader and the
 * screens all read these public fields directly.
 */
package com.torletor.leaderboard2.core;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row of any Moi list: a player (leaderboard, friends, search, messages), a tournament, a coin
 * product or a menu entry. Text fields that the screens compare with "NA" or "nill" default to
 * those values.
 */
public class LeaderboardEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title = "", subtitle = "", detail = "", description = "", value = "";
	public int iconRes = 0, itemType = 0, type = 0, count = 0;

	public String userId = "", username = "nill", userName = "nill", name = "";
	public String imageUrl = "NA", avatarUrl = "NA", avatarPath = "", photoPath = "";
	public String friendsKey = "nill", relation = "", listType = "", pending = "no", status = "";
	public long score = 0;
	public int rank = 0;

	public ArrayList<LeaderboardEntry> friends = new ArrayList<LeaderboardEntry>();
	public ArrayList<LeaderboardEntry> games = new ArrayList<LeaderboardEntry>();
	public int friendCount = 0, gameCount = 0;

	// tournaments
	public String dateInfo = "", prizeOne = "NA", prizeTwo = "NA", prizeThree = "NA";
	public ArrayList<LeaderboardEntry> primaryList = new ArrayList<LeaderboardEntry>();
	public ArrayList<LeaderboardEntry> secondaryList = new ArrayList<LeaderboardEntry>();
	public int primaryCount = 0, secondaryCount = 0, winnerCount = 0;
	public String tournamentsEnabled = "false";

	// coin products and messages: text is the text shown, kind is "challenge" or "message"
	public int coinCost = 0;
	public String text = "", kind = "";

	/** Fills the entry from the server's JSON; absent keys keep the defaults. */
	public LeaderboardEntry fill(JSONObject o) {
		userId = o.optString("userId", userId);
		name = o.optString("name", name);
		// The username falls back to the name when the JSON has no username. For example,
		// {"name":"Ann"} gives name, username and userName all "Ann", while {"username":"bo"} on a
		// fresh entry leaves name empty until the next lines copy "bo" into it.
		username = o.optString("username", name.length() > 0 ? name : username);
		userName = username;
		if (name.length() == 0)
			name = username;
		score = o.optLong("score", score);
		rank = o.optInt("rank", rank);
		avatarUrl = o.optString("avatarUrl", avatarUrl);
		imageUrl = o.optString("imageUrl", imageUrl);
		relation = o.optString("relation", relation);
		status = o.optString("status", status);
		// A title already set is kept; otherwise the title falls back to the name resolved above.
		title = o.optString("title", title.length() > 0 ? title : name);
		description = o.optString("description", description);
		dateInfo = o.optString("dateInfo", dateInfo);
		prizeOne = o.optString("prizeOne", prizeOne);
		prizeTwo = o.optString("prizeTwo", prizeTwo);
		prizeThree = o.optString("prizeThree", prizeThree);
		winnerCount = o.optInt("winnerCount", winnerCount);
		tournamentsEnabled = o.optString("tournamentsEnabled", tournamentsEnabled);
		coinCost = o.optInt("coinCost", coinCost);
		text = o.optString("text", text);
		kind = o.optString("kind", kind);
		// A missing array keeps the current list and its count, while a present one replaces it
		// whole, even when it is empty.
		friends = list(o.optJSONArray("friends"), friends);
		games = list(o.optJSONArray("games"), games);
		// The "players" array fills primaryList; secondaryList is not read from the JSON here.
		primaryList = list(o.optJSONArray("players"), primaryList);
		friendCount = friends.size();
		gameCount = games.size();
		primaryCount = primaryList.size();
		return this;
	}

	/**
	 * Builds a fresh entry for each element. A null array returns keep unchanged, so callers
	 * passing null as keep get null back.
	 */
	static ArrayList<LeaderboardEntry> list(JSONArray a, ArrayList<LeaderboardEntry> keep) {
		if (a == null)
			return keep;
		ArrayList<LeaderboardEntry> out = new ArrayList<LeaderboardEntry>();
		for (int i = 0; i < a.length(); i++)
			out.add(new LeaderboardEntry().fill(a.optJSONObject(i)));
		return out;
	}
}
