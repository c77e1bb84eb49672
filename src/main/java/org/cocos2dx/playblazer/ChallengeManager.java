/*
 * Holds static, app-wide challenge state: the current opponent, the challenge list and the
 * friends' board, all filled by background HTTP requests. A screen registers through setListener;
 * sendRequest fetches JSON on a new thread, stores the parsed result in the static fields, then
 * calls the listener on that same worker thread. The player's identity comes from PlayBlazer and
 * the Cocos2dx preferences. closeChallenges drops the list and the listener, so later replies
 * reach no screen.
 */
package org.cocos2dx.playblazer;

import android.app.Activity;
import android.util.Log;

import com.torletor.leaderboard2.core.ConnectionEvents.ResultListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player's friend challenges: who the player is (the PlayBlazer profile kept in the Cocos2dx
 * preferences), the open challenges and the friends' board, and the opponent found for a new
 * challenge. Replies go to the one registered screen: 101 loaded, 102 failed.
 */
public class ChallengeManager {

	private static final String TAG = "ChallengeManager";

	/** Where the challenge service is; the only setting. */
	public static String baseUrl = "https://challenges.example/challenges";

	/**
	 * Request types; any value other than REQ_FIND_OPPONENT is sent to the /list path.
	 */
	public static final int REQ_FIND_OPPONENT = 3;
	public static final int REQ_GET_CHALLENGES = 4;

	public static class Player {
		public String id = "", name = "", imageUrl = "";

		public String getName() {
			return name;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		static Player from(JSONObject o) {
			Player p = new Player();
			if (o != null) {
				p.id = o.optString("id");
				p.name = o.optString("name");
				p.imageUrl = o.optString("imageUrl");
			}
			return p;
		}
	}

	public static class Leaderboard {
		public List<LeaderboardEntry> entries = new ArrayList<LeaderboardEntry>();
	}

	/**
	 * Written by the worker thread in sendRequest and read by the screens after a 101 reply.
	 */
	public static Player opponent;
	public static List<ChallengeRecord> challenges;
	public static Leaderboard leaderboard;

	private static ChallengeManager instance;
	/**
	 * At most one screen gets replies; registering another replaces it.
	 */
	private static ResultListener listener;

	public static ChallengeManager getInstance() {
		if (instance == null)
			instance = new ChallengeManager();
		return instance;
	}

	public String getUsername() {
		return Cocos2dxHelper.getStringForKey("pb_first_name", "");
	}

	public void setUsername(String name) {
		PlayBlazer.updateUserName(name);
	}

	public String getAvatarUrl() {
		return Cocos2dxHelper.getStringForKey("pb_picture_url", "");
	}

	public static int getScore() {
		return PlayBlazer.getAllTimeBestScore();
	}

	public static String getUserId() {
		return PlayBlazer.getMyDefaultUserID();
	}

	public static void syncAvatar(String url) {
		PlayBlazer.updateUserPic(url);
	}

	public static Player getPlayer() {
		Player p = new Player();
		// The stored pb_userid wins; the PlayBlazer default id is used only when that key is
		// absent.
		p.id = Cocos2dxHelper.getStringForKey("pb_userid", getUserId());
		p.name = getInstance().getUsername();
		p.imageUrl = getInstance().getAvatarUrl();
		return p;
	}

	/** Registers the screen for replies; the challenge start screen also starts the search for an opponent. */
	public static void setListener(ResultListener l, Activity activity) {
		// The listener is set before the request starts, so the reply cannot arrive before anyone
		// is registered.
		listener = l;
		if (activity instanceof ChallengeStartScreenActivity)
			sendRequest(REQ_FIND_OPPONENT, null);
	}

	public static void closeChallenges() {
		challenges = null;
		listener = null;
	}

	private static void deliver(int code) {
		// Reads the field once into a local, so a closeChallenges on another thread between the
		// check and the call cannot cause a null call.
		ResultListener l = listener;
		if (l != null)
			l.onResult(code, null);
	}

	public static void sendRequest(final int type, Object data) {
		final String path = type == REQ_FIND_OPPONENT ? "/opponent" : "/list";
		new Thread(new Runnable() {
			public void run() {
				try {
					// The id is URL-encoded. The listener is called from this worker thread, not
					// the UI thread, so a screen must switch threads before it touches views.
					JSONObject o = get(baseUrl + path + "?user_id=" + URLEncoder.encode(getPlayer().id, "UTF-8"));
					if (type == REQ_FIND_OPPONENT) {
						// getJSONObject throws when "opponent" is missing, which sends the request
						// to the 102 path.
						opponent = Player.from(o.getJSONObject("opponent"));
					} else {
						List<ChallengeRecord> got = new ArrayList<ChallengeRecord>();
						JSONArray list = o.optJSONArray("challenges");
						// A missing "challenges" or "leaderboard" array leaves that result empty
						// rather than failing.
						for (int i = 0; list != null && i < list.length(); i++)
							got.add(new ChallengeRecord(list.getJSONObject(i)));
						// The list and board are assigned only once fully built, so readers see
						// either the previous result or the complete new one.
						challenges = got;
						Leaderboard board = new Leaderboard();
						JSONArray rows = o.optJSONArray("leaderboard");
						for (int i = 0; rows != null && i < rows.length(); i++)
							board.entries.add(new LeaderboardEntry(rows.getJSONObject(i)));
						leaderboard = board;
					}
					deliver(101);
				} catch (Exception e) {
					Log.d(TAG, "request " + type + ": " + e);
					// Any failure (network, non-200, bad JSON) is logged and reported as 102, with
					// no data.
					deliver(102);
				}
			}
		}).start();
	}

	private static JSONObject get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 30-second limits on connecting and on reading, so a stalled server ends in 102 instead
		// of hanging the thread.
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		// Only a 200 response is accepted; any other status throws and becomes 102.
		if (conn.getResponseCode() != 200)
			throw new java.io.IOException("HTTP " + conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at end of stream, which ends the loop.
		while ((n = in.read(buf)) > 0)
			data.write(buf, 0, n);
		in.close();
		return new JSONObject(data.toString("UTF-8"));
	}
}
