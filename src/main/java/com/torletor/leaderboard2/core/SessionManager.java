/*
 * Talks to the Moi web service over HTTP with JSON bodies, one request at a time on a single
 * worker thread, and keeps the lists it returns in a map by key. Public methods build a body with
 * me() or a query string with enc(). call() then sends it and hands the parsed reply to a Reply,
 * which stores the data and delivers a result code to the one registered listener. Only the 101
 * start code is delivered on the caller's thread; replies and 102 failures arrive on the worker
 * thread.
 */
package com.torletor.leaderboard2.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Moi service client: the player's profile, leaderboards, friends, tournaments, challenges and
 * coins. Calls run on one background thread; each result goes to the listener of the screen that
 * registered last, as a ConnectionEvents code, and the lists it brought are kept here by key.
 */
public class SessionManager {

	private static final String TAG = "MoiSession";

	/** Where the Moi service is; the only setting of the client. */
	public static String baseUrl = "https://moi.example/moi";

	public static boolean offline = false;
	/**
	 * updated and tournamentsRequested are set to true by update and requestTournaments, and
	 * nothing in this class sets them back.
	 */
	public static boolean updated = false;
	public static boolean tournamentsRequested = false;

	private static SessionManager instance;

	private Context context;
	private ConnectionEvents.ResultListener listener;
	private final UserProfile user = new UserProfile();
	/**
	 * Lists from replies, by key: "lb:" plus a tab name for boards, "updateuser" after a score,
	 * "search", "list" and "winners" for tournaments, "coins", and a social network's name.
	 */
	private final HashMap<String, ArrayList<LeaderboardEntry>> lists = new HashMap<String, ArrayList<LeaderboardEntry>>();
	/**
	 * With a single thread, requests go out and replies are handled in the order the calls were
	 * made.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public Bitmap cachedAvatar;
	public JSONArray tabNames = new JSONArray().put("Friends").put("Global");
	public long refreshDelay = 0;
	/**
	 * Rows of the level board, cleared and rebuilt by each level fetch.
	 */
	public ArrayList<UserProfile> levelEntries = new ArrayList<UserProfile>();
	public ArrayList<LeaderboardEntry> messages = new ArrayList<LeaderboardEntry>();
	public ArrayList<LeaderboardEntry> friendSources = new ArrayList<LeaderboardEntry>();

	/**
	 * Seeds the social sources with a single Facebook menu row.
	 */
	private SessionManager() {
		LeaderboardEntry facebook = new MenuItemImpl();
		facebook.title = "Facebook";
		friendSources.add(facebook);
	}

	public static void initialize(Context context) {
		getInstance(context);
	}

	public static synchronized SessionManager getInstance() {
		// Synchronized so that two threads cannot each create a session.
		if (instance == null)
			instance = new SessionManager();
		return instance;
	}

	public static SessionManager getInstance(Context context) {
		SessionManager session = getInstance();
		// Keeps the application context, not the screen's, so the long-lived singleton does not
		// hold a finished activity. A null context keeps the one stored before.
		if (context != null)
			session.context = context.getApplicationContext();
		return session;
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network counts as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The screen given last receives the results; a null listener silences them. */
	public void setListener(ConnectionEvents.ResultListener listener, Activity activity) {
		this.listener = listener;
	}

	/**
	 * Replies reach this method on the worker thread, so listeners must move any view work to the
	 * main thread.
	 */
	void deliver(int code, Object data) {
		// Copied to a local so that a listener cleared between the check and the call is never
		// invoked as null.
		ConnectionEvents.ResultListener l = listener;
		if (l != null)
			l.onResult(code, data);
	}

	public UserProfile getUser() {
		return user;
	}

	public UserProfile getCurrentUser() {
		return user;
	}

	ArrayList<LeaderboardEntry> list(String key) {
		ArrayList<LeaderboardEntry> l = lists.get(key);
		// A missing key yields a new empty list that is not stored, so adding to it changes
		// nothing here.
		return l == null ? new ArrayList<LeaderboardEntry>() : l;
	}

	void keep(String key, ArrayList<LeaderboardEntry> entries) {
		lists.put(key, entries);
	}

	public ArrayList<LeaderboardEntry> loadEntries(String tabKey) {
		return list("lb:" + tabKey);
	}

	public ArrayList<LeaderboardEntry> getEntries(String network) {
		return list(network);
	}

	public ArrayList<LeaderboardEntry> loadUsers(String key) {
		return list(key);
	}

	public ArrayList<LeaderboardEntry> getPlayers(String key) {
		return list(key);
	}

	public ArrayList<LeaderboardEntry> getList(String key) {
		return list(key);
	}

	public ArrayList<LeaderboardEntry> getStoredList(String key) {
		return list(key);
	}

	public ArrayList<LeaderboardEntry> getCoinProducts() {
		return list("coins");
	}

	// ---- profile ----

	/** Signs the player in (the server makes an account for a new token) and loads the profile: 100. */
	public void fetchProfile(LeaderboardEntry profile) {
		JSONObject body = new JSONObject();
		put(body, "token", UserProfile.userToken);
		put(body, "username", profile.userName);
		call("POST", "/profile", body, new Reply() {
			public void ok(JSONObject o) {
				readProfile(o);
				deliver(100, user);
			}
		});
	}

	void readProfile(JSONObject o) {
		// fill reads neither friendsKey nor the token, so both are taken here, after it.
		user.fill(o);
		user.friendsKey = o.optString("friendsKey", user.friendsKey);
		UserProfile.userToken = o.optString("token", UserProfile.userToken);
		// Messages are replaced only when the reply carries an array.
		messages = LeaderboardEntry.list(o.optJSONArray("messages"), messages);
		if (context != null) {
			// Private preferences file. commit writes at once and blocks, here on the worker
			// thread.
			SharedPreferences.Editor e = context.getSharedPreferences("initialuser", 0).edit();
			e.putString("usertoken", UserProfile.userToken);
			e.putString("friendskey", user.friendsKey);
			e.commit();
		}
	}

	/** Re-reads the profile once the tournaments are shown. */
	public void update(Context context) {
		updated = true;
		// Passes the session's own user, so its current userName is sent back.
		fetchProfile(user);
	}

	/** 114 when the server took the name, 113 when another player has it. */
	public void changeName(final String name) {
		JSONObject body = me();
		put(body, "username", name);
		call("POST", "/profile/name", body, new Reply() {
			public void ok(JSONObject o) {
				// The local names change only when the server answers status "ok"; any other
				// status is reported as a taken name.
				if ("ok".equals(o.optString("status"))) {
					user.username = name;
					user.userName = name;
					deliver(114, null);
				} else {
					deliver(113, null);
				}
			}
		});
	}

	public void uploadAvatar(LeaderboardEntry profile, String id, Bitmap avatar) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect. NO_WRAP keeps the Base64 text free
		// of line breaks inside the JSON string.
		avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
		JSONObject body = me();
		put(body, "id", id);
		put(body, "png", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		call("POST", "/avatar", body, new Reply() {
			public void ok(JSONObject o) {
				// Keeps the old avatar URL when the reply has none.
				user.avatarUrl = o.optString("avatarUrl", user.avatarUrl);
				deliver(115, null);
			}
		});
	}

	// ---- scores and leaderboards ----

	/** Posts the score; the board around the player comes back as "updateuser": 103, or 104 if empty. */
	public static void submitScore(long score) {
		// Static entry points for the game; they use the session without supplying a context.
		getInstance().postScore(score);
	}

	public static void fetchRank(long score) {
		getInstance().postScore(score);
	}

	void postScore(long score) {
		JSONObject body = me();
		put(body, "score", score);
		put(body, "level", AppConfig.currentLevel);
		call("POST", "/scores", body, new Reply() {
			public void ok(JSONObject o) {
				// The reply's entries replace "updateuser", and the level sent is whatever
				// AppConfig holds at call time.
				listed("updateuser", o.optJSONArray("entries"));
			}
		});
	}

	/** Loads one page of a leaderboard tab (level "" for the game board) and appends it to the tab. */
	void fetchBoard(final String tab, final String level, final int page, final Runnable after) {
		// Every query value goes through enc, so a tab name with spaces or "&" stays one
		// parameter.
		call("GET", "/leaderboard?tab=" + enc(tab) + "&level=" + enc(level) + "&page=" + page
				+ "&userId=" + enc(user.userId), null, new Reply() {
			public void ok(JSONObject o) {
				JSONArray entries = o.optJSONArray("entries");
				ArrayList<LeaderboardEntry> got = LeaderboardEntry.list(entries, null);
				// Counters are set on the worker thread. For example, if page 0 brings 20 rows and
				// page 1 brings 15, fetchCount goes 20 and then 35, and pageSize ends at 15.
				// totalCount takes the server's total, or else this page's size.
				QueryState.totalCount = o.optInt("total", got.size());
				QueryState.pageSize = got.size();
				QueryState.fetchCount = page == 0 ? got.size() : QueryState.fetchCount + got.size();
				// A level fetch replaces levelEntries, while a game board fetch appends to its
				// tab's stored list, starting fresh on page 0.
				if (level.length() > 0) {
					levelEntries.clear();
					// fill returns the same object, so the cast back to UserProfile always holds.
					for (int i = 0; i < got.size(); i++)
						levelEntries.add((UserProfile) new UserProfile().fill(entries.optJSONObject(i)));
				} else {
					ArrayList<LeaderboardEntry> all = page == 0 ? new ArrayList<LeaderboardEntry>() : list("lb:" + tab);
					all.addAll(got);
					keep("lb:" + tab, all);
				}
				// With a follow-up runnable no code is delivered, and that caller decides what the
				// screen shows.
				if (after != null)
					after.run();
				else
					deliver(got.size() > 0 ? 103 : 104, null);
			}
		});
	}

	// ---- friends and players ----

	/** Loads a player's friends and games: 100 with the entry. */
	public void loadFriends(LeaderboardEntry friend) {
		// Delivers 100, as the profile fetch does, but with a new entry rather than the session's
		// user.
		call("GET", "/friends?userId=" + enc(friend.userId), null, new Reply() {
			public void ok(JSONObject o) {
				deliver(100, new LeaderboardEntry().fill(o));
			}
		});
	}

	public void saveFriend(LeaderboardEntry friend) {
		addFriend(friend);
	}

	public void addFriend(LeaderboardEntry friend) {
		JSONObject body = me();
		put(body, "friendId", friend.userId);
		// Sent without a Reply, so no code at all is delivered for it, not even 101 or 102; the
		// challenge, accept, invitation, coin and payment posts work the same way.
		call("POST", "/friends", body, null);
	}

	public void searchPlayers(String text) {
		call("GET", "/players?q=" + enc(text), null, new Reply() {
			public void ok(JSONObject o) {
				listed("search", o.optJSONArray("players"));
			}
		});
	}

	/** Friends on a social network, found by the network's access token: kept under the network's name. */
	public void loadSocialFriends(final String network, String accessToken) {
		// The network name is both a query value and the key the friends are stored under, so a
		// screen reads them back with getEntries(network).
		call("GET", "/social?network=" + enc(network) + "&token=" + enc(accessToken), null, new Reply() {
			public void ok(JSONObject o) {
				listed(network, o.optJSONArray("friends"));
			}
		});
	}

	public void challenge(LeaderboardEntry player) {
		JSONObject body = me();
		put(body, "to", player.userId);
		// The score sent is whatever AppConfig holds when the challenge is made.
		put(body, "score", AppConfig.currentScore);
		call("POST", "/challenges", body, null);
	}

	public void challengePlayer(LeaderboardEntry player) {
		challenge(player);
	}

	public void acceptChallenge(LeaderboardEntry challenge) {
		JSONObject body = me();
		put(body, "from", challenge.userId);
		call("POST", "/challenges/accept", body, null);
	}

	public void sendInvitation(LeaderboardEntry player) {
		JSONObject body = me();
		put(body, "to", player.userId);
		call("POST", "/invitations", body, null);
	}

	// ---- tournaments ----

	public void requestTournaments(Context context) {
		tournamentsRequested = true;
		request("list", "");
	}

	/** "list" loads the tournaments and their winners: 103, or 104 with none. */
	public void request(String key, String arg) {
		// key and arg are not sent. The reply always fills "winners" and then "list", and the code
		// delivered reflects only "list".
		call("GET", "/tournaments?userId=" + enc(user.userId), null, new Reply() {
			public void ok(JSONObject o) {
				keep("winners", LeaderboardEntry.list(o.optJSONArray("winners"), null));
				listed("list", o.optJSONArray("list"));
			}
		});
	}

	// ---- coins ----

	/** The coin packs on sale: 107, or 108 when the server has none. */
	public void requestCoinProducts() {
		call("GET", "/coins/products", null, new Reply() {
			public void ok(JSONObject o) {
				ArrayList<LeaderboardEntry> got = LeaderboardEntry.list(o.optJSONArray("products"), null);
				keep("coins", got);
				// Unlike listed(), an empty result here delivers 108, not 104.
				deliver(got.size() > 0 ? 107 : 108, null);
			}
		});
	}

	public void deductCoins() {
		JSONObject body = me();
		// Sends the user's coinCost field, which the last profile reply filled.
		put(body, "coins", user.coinCost);
		call("POST", "/coins/deduct", body, null);
	}

	public void reportPaymentStatus(LeaderboardEntry product, String status) {
		JSONObject body = me();
		// A null product sends an empty title.
		put(body, "product", product == null ? "" : product.title);
		put(body, "status", status);
		call("POST", "/payments", body, null);
	}

	// ---- transport ----

	interface Reply {
		void ok(JSONObject o) throws Exception;
	}

	private void listed(String key, JSONArray entries) {
		// Shared by the list replies: store the rows under the key, then deliver 103 if there are
		// any or 104 if there are none.
		ArrayList<LeaderboardEntry> got = LeaderboardEntry.list(entries, null);
		keep(key, got);
		deliver(got.size() > 0 ? 103 : 104, null);
	}

	/**
	 * Starts each body with the player's id and the stored token.
	 */
	private JSONObject me() {
		JSONObject body = new JSONObject();
		put(body, "userId", user.userId);
		put(body, "token", UserProfile.userToken);
		return body;
	}

	private static void put(JSONObject o, String k, Object v) {
		// JSONObject.put throws only for a null key or a non-finite number, and such a value is
		// dropped without notice.
		try {
			o.put(k, v);
		} catch (Exception e) {
		}
	}

	private static String enc(String s) {
		try {
			// Null becomes an empty parameter. UTF-8 is always supported, so the fallback is not
			// reached in practice.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** 101 as the call starts; the reply, or 102 when the service cannot be reached. */
	void call(final String method, final String path, final JSONObject body, final Reply reply) {
		// A null reply delivers nothing at all, neither 101 nor 102.
		if (reply != null)
			deliver(101, null);
		worker.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/json");
						OutputStream out = conn.getOutputStream();
						out.write(body.toString().getBytes("UTF-8"));
						out.close();
					}
					// Any status other than 200 is raised as an I/O failure, so it both marks the
					// client offline and yields 102.
					if (conn.getResponseCode() != 200)
						throw new java.io.IOException("HTTP " + conn.getResponseCode());
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					// Reads until the end of the stream, where read returns -1.
					while ((n = in.read(buf)) > 0)
						data.write(buf, 0, n);
					in.close();
					// Cleared before parsing, so a request that got a 200 counts as online even if
					// its JSON then fails.
					offline = false;
					if (reply != null)
						reply.ok(new JSONObject(data.toString("UTF-8")));
				} catch (Exception e) {
					Log.d(TAG, method + " " + path + ": " + e);
					// Only I/O errors mark the client offline. JSON errors and exceptions from a
					// Reply come after offline was cleared, so they deliver 102 with offline
					// false.
					if (e instanceof java.io.IOException)
						offline = true;
					if (reply != null)
						deliver(102, null);
				}
			}
		});
	}
}
