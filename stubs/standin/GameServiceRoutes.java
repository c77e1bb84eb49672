/*
 * Stand-in for the game-service endpoints the sourceutil game services call (leaderboards, scores,
 * achievements, notifications, social) of the NAZARASDK backend, mounted under the same root as
 * NazaraRoutes (whose register() mounts these too), so one
 * NAZARASDK.URL.changeBaseURL(server.baseUrl() + NazaraRoutes.PREFIX) serves both. A player is the
 * user NazaraRoutes gave the request's access token to ("Authorization: Basic <token>"), or the
 * token itself when NazaraRoutes did not issue it; a user's profile names the player on the boards.
 * Posted scores make the leaderboards (each player's best "score", highest first); achievement
 * states, notification registrations and topics, contacts and social tokens are kept per player.
 * Tests and the start example add players' names, PlayBlazer achievements (goals reached at best
 * scores: a player's own list is computed from them) and Google achievement definitions with the
 * add/set methods; expireGoogleToken() makes a player's score posts and Google
 * achievement lists fail (auth errors) until a new Google token is sent.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameServiceRoutes {

    public static final String BASE = NazaraRoutes.PREFIX;

    static class Player {
        final String token;
        String firstName, lastName, avatar = "";
        JSONObject scores = new JSONObject();
        long best = -1;
        String deviceId;
        boolean pushEnabled;
        final Set<String> topics = new LinkedHashSet<String>();
        final Map<String, JSONObject> googleAchievements = new LinkedHashMap<String, JSONObject>();
        final List<JSONObject> notifications = new ArrayList<JSONObject>();
        JSONArray contacts = new JSONArray();
        final Map<String, JSONObject> socialTokens = new LinkedHashMap<String, JSONObject>();
        boolean googleTokenStale;

        Player(String token) {
            this.token = token;
        }
    }

    private static final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private static final JSONArray pbAchievements = new JSONArray();
    private static final Map<String, JSONObject> googleDefinitions = new LinkedHashMap<String, JSONObject>();

    public static void register(StandInServer s) {
        route(s, "PUT", BASE + "/scores", r -> {
            Player p = player(r);
            if (p.googleTokenStale) {
                return StandInServer.Response.json(500, "{\"code\":500,\"message\":\"Invalid access token\"}");
            }
            JSONObject body = new JSONObject(r.bodyText());
            synchronized (GameServiceRoutes.class) {
                for (java.util.Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    p.scores.put(key, body.get(key));
                }
                long score = body.optLong("score", -1);
                if (score > p.best) {
                    p.best = score;
                }
            }
            return StandInServer.Response.json("{\"status\":\"ok\"}");
        });
        route(s, "GET", BASE + "/scores", r -> StandInServer.Response.json(player(r).scores.toString()));
        route(s, "GET", BASE + "/leaderboards", r -> {
            List<JSONObject> board = board();
            int start = intParam(r, "start", 0), limit = intParam(r, "limit", 10);
            JSONArray all = new JSONArray();
            for (int i = start; i < Math.min(board.size(), start + limit); i++) {
                all.put(board.get(i));
            }
            return StandInServer.Response.json(new JSONObject().put("all", all).toString());
        });
        StandInServer.Handler around = r -> {
            Player me = player(r);
            List<JSONObject> board = board();
            int mine = -1;
            for (int i = 0; i < board.size(); i++) {
                if (me.token.equals(board.get(i).remove("_token"))) {
                    mine = i;
                }
            }
            int limit = intParam(r, "limit", 10);
            int from = mine < 0 ? 0 : Math.max(0, Math.min(mine - limit / 2, board.size() - limit));
            JSONArray all = new JSONArray();
            for (int i = from; i < Math.min(board.size(), from + limit); i++) {
                all.put(board.get(i));
            }
            JSONObject you = new JSONObject();
            you.put("scoreRank", mine < 0 ? "" : String.valueOf(mine + 1));
            you.put("scoreValue", mine < 0 ? "" : String.valueOf(me.best));
            return StandInServer.Response.json(new JSONObject().put("you", you).put("all", all).toString());
        };
        route(s, "GET", BASE + "/leaderboards/nearby", around);
        route(s, "GET", BASE + "/leaderboards/_self", around);

        route(s, "GET", BASE + "/achievements/playblazer", r -> {
            player(r);
            return StandInServer.Response.json(pbAchievements.toString());
        });
        route(s, "GET", BASE + "/achievements/playblazer/_self", r -> {
            Player p = player(r);
            JSONArray mine = new JSONArray();
            synchronized (GameServiceRoutes.class) {
                for (int i = 0; i < pbAchievements.length(); i++) {
                    JSONObject a = new JSONObject(pbAchievements.getJSONObject(i).toString());
                    JSONArray goals = (JSONArray) a.remove("goals"), done = new JSONArray();
                    for (int g = 0; g < goals.length(); g++) {
                        JSONObject goal = goals.getJSONObject(g);
                        if (p.best >= goal.getJSONObject("requirements").getLong("score")) {
                            done.put(goal);
                        } else if (!a.has("next_goal")) {
                            a.put("next_goal", goal);
                        }
                    }
                    a.put("completed_goals", done).put("completion", goals.length() == 0 ? 0 : done.length() * 100 / goals.length());
                    mine.put(a);
                }
            }
            return StandInServer.Response.json(mine.toString());
        });
        route(s, "GET", BASE + "/achievements/google/apps", r -> {
            if (player(r).googleTokenStale) {
                return StandInServer.Response.json(500, "{\"code\":500,\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
            }
            JSONArray items = new JSONArray();
            for (JSONObject d : googleDefinitions.values()) {
                items.put(d);
            }
            return StandInServer.Response.json(new JSONObject().put("kind", "games#achievementDefinitionsListResponse")
                    .put("items", items).toString());
        });
        route(s, "GET", BASE + "/achievements/google", r -> {
            Player p = player(r);
            JSONArray items = new JSONArray();
            for (String id : googleDefinitions.keySet()) {
                items.put(state(p, id));
            }
            return StandInServer.Response.json(new JSONObject().put("kind", "games#playerAchievementListResponse")
                    .put("items", items).toString());
        });
        route(s, "POST", BASE + "/achievements/google/*", r -> {
            Player p = player(r);
            String[] parts = r.path.substring((BASE + "/achievements/google/").length()).split("/");
            if (parts.length != 2 || !googleDefinitions.containsKey(parts[0])) {
                return StandInServer.Response.json(404, "{\"error\":{\"code\":404,\"message\":\"achievement not found\"}}");
            }
            JSONObject st = state(p, parts[0]);
            int total = googleDefinitions.get(parts[0]).optInt("totalSteps", 0);
            boolean wasUnlocked = "UNLOCKED".equals(st.getString("achievementState"));
            JSONObject out = new JSONObject();
            switch (parts[1]) {
                case "reveal":
                    if ("HIDDEN".equals(st.getString("achievementState"))) {
                        st.put("achievementState", "REVEALED");
                    }
                    out.put("kind", "games#achievementRevealResponse").put("currentState", st.getString("achievementState"));
                    return StandInServer.Response.json(out.toString());
                case "unlock":
                    st.put("achievementState", "UNLOCKED");
                    break;
                case "increment":
                case "setSteps":
                    int steps = Integer.parseInt(r.query.get("steps"));
                    int now = "increment".equals(parts[1]) ? st.optInt("currentSteps") + steps : Math.max(st.optInt("currentSteps"), steps);
                    st.put("currentSteps", total > 0 ? Math.min(now, total) : now);
                    if (total > 0 && now >= total) {
                        st.put("achievementState", "UNLOCKED");
                    }
                    out.put("currentSteps", st.getInt("currentSteps"));
                    break;
                default:
                    return StandInServer.Response.json(404, "{\"error\":{\"code\":404,\"message\":\"unknown action\"}}");
            }
            out.put("kind", "games#achievement" + Character.toUpperCase(parts[1].charAt(0)) + parts[1].substring(1) + "Response");
            out.put("newlyUnlocked", !wasUnlocked && "UNLOCKED".equals(st.getString("achievementState")));
            out.put("currentState", st.getString("achievementState"));
            return StandInServer.Response.json(out.toString());
        });

        route(s, "POST", BASE + "/notifications/activate", r -> {
            Player p = player(r);
            JSONObject body = r.bodyText().startsWith("{") ? new JSONObject(r.bodyText()) : new JSONObject(r.form());
            p.deviceId = body.optString("device_id", null);
            p.pushEnabled = p.deviceId != null;
            return StandInServer.Response.json(p.pushEnabled ? 200 : 400, "{\"enabled\":" + p.pushEnabled + "}");
        });
        route(s, "DELETE", BASE + "/notifications/deactivate", r -> {
            Player p = player(r);
            p.pushEnabled = false;
            return StandInServer.Response.json("{\"enabled\":false}");
        });
        route(s, "GET", BASE + "/notifications", r -> {
            Player p = player(r);
            int limit = intParam(r, "limit", 20);
            JSONArray list = new JSONArray();
            for (int i = Math.max(0, p.notifications.size() - limit); i < p.notifications.size(); i++) {
                list.put(p.notifications.get(i));
            }
            return StandInServer.Response.json(new JSONObject().put("notifications", list).toString());
        });
        route(s, "POST", BASE + "/notifications", r -> {
            Player from = player(r);
            JSONObject body = new JSONObject(r.bodyText());
            synchronized (GameServiceRoutes.class) {
                for (Player p : players.values()) {
                    if (p.pushEnabled && p != from) {
                        p.notifications.add(body);
                    }
                }
            }
            return StandInServer.Response.json("{\"status\":\"sent\"}");
        });
        route(s, "POST", BASE + "/notifications/topics/*", r -> topic(r, true));
        route(s, "DELETE", BASE + "/notifications/topics/*", r -> topic(r, false));

        route(s, "PUT", BASE + "/auth/social", r -> {
            Player p = player(r);
            JSONObject body = new JSONObject(r.bodyText());
            if (!body.has("token")) {
                return StandInServer.Response.json(400, "{\"error\":{\"code\":400,\"message\":\"token missing\"}}");
            }
            p.socialTokens.put(r.query.get("social"), body.getJSONObject("token"));
            if ("google".equals(r.query.get("social"))) {
                p.googleTokenStale = false;
            }
            return StandInServer.Response.json("{\"status\":\"updated\"}");
        });
        route(s, "POST", BASE + "/social/contacts", r -> {
            Player p = player(r);
            JSONObject body = new JSONObject(r.bodyText());
            p.contacts = new JSONArray(body.optString("phonebook", "[]"));
            return StandInServer.Response.json(new JSONObject().put("connected", new JSONArray())
                    .put("existing_users", new JSONArray()).put("new_users", p.contacts).toString());
        });
        route(s, "GET", BASE + "/social/friends", r -> {
            player(r);
            JSONArray friends = new JSONArray();
            for (JSONObject e : board()) {
                e.remove("_token");
                friends.put(e);
            }
            return StandInServer.Response.json(new JSONObject().put("friends", friends).toString());
        });
    }

    /* Mounts a handler; a request without an access token gets 401, as the real service answers. */
    private static void route(StandInServer s, String method, String path, StandInServer.Handler h) {
        s.route(method, path, r -> {
            try {
                return h.handle(r);
            } catch (Unauthorized e) {
                return StandInServer.Response.json(401, "{\"error\":{\"code\":401,\"message\":\"unauthorized\"}}");
            }
        });
    }

    private static StandInServer.Response topic(StandInServer.Request r, boolean subscribe) throws Exception {
        Player p = player(r);
        String[] parts = r.path.substring((BASE + "/notifications/topics/").length()).split("/");
        if (subscribe) {
            p.topics.add(parts[0]);
        } else {
            p.topics.remove(parts[0]);
        }
        return StandInServer.Response.json(new JSONObject().put("topics", new JSONArray(p.topics)).toString());
    }

    private static JSONObject state(Player p, String id) throws Exception {
        JSONObject st = p.googleAchievements.get(id);
        if (st == null) {
            JSONObject def = googleDefinitions.get(id);
            st = new JSONObject().put("kind", "games#playerAchievement").put("id", id)
                    .put("achievementState", def.optString("initialState", "REVEALED")).put("currentSteps", 0);
            p.googleAchievements.put(id, st);
        }
        return st;
    }

    private static int intParam(StandInServer.Request r, String key, int dflt) {
        try {
            return Integer.parseInt(r.query.get(key));
        } catch (Exception e) {
            return dflt;
        }
    }

    /* Everyone with a posted score, best first, ranks 1..n; each entry carries "_token" for lookups. */
    private static synchronized List<JSONObject> board() throws Exception {
        List<Player> ranked = new ArrayList<Player>();
        for (Player p : players.values()) {
            if (p.best >= 0) {
                ranked.add(p);
            }
        }
        Collections.sort(ranked, (a, b) -> Long.compare(b.best, a.best));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < ranked.size(); i++) {
            Player p = ranked.get(i);
            JSONObject user = NazaraRoutes.user(p.token);
            if (user != null && user.has("firstName")) {
                p.firstName = user.optString("firstName");
                p.lastName = user.optString("lastName");
                p.avatar = user.optString("profilePic", p.avatar);
            }
            out.add(new JSONObject().put("scoreValue", p.best).put("scoreRank", i + 1)
                    .put("firstName", p.firstName).put("lastName", p.lastName)
                    .put("avatarImageUrl", p.avatar).put("_token", p.token));
        }
        return out;
    }

    /* The player of the request's access token; a request without one is refused (401). */
    static synchronized Player player(StandInServer.Request r) throws Exception {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ") || auth.length() <= 6) {
            throw new Unauthorized();
        }
        String token = auth.substring(6).trim();
        if (NazaraRoutes.idOfToken(token) != null) {
            token = NazaraRoutes.idOfToken(token);
        }
        Player p = players.get(token);
        if (p == null) {
            p = new Player(token);
            p.firstName = "Player";
            p.lastName = String.valueOf(players.size() + 1);
            players.put(token, p);
        }
        return p;
    }

    static class Unauthorized extends Exception {
    }

    /* Names the player of an access token (as the profile update would). */
    public static synchronized void setPlayer(String token, String firstName, String lastName, String avatarUrl) {
        Player p = players.get(token);
        if (p == null) {
            p = new Player(token);
            players.put(token, p);
        }
        p.firstName = firstName;
        p.lastName = lastName;
        p.avatar = avatarUrl;
    }

    /* A player who already has a best score on the boards. */
    public static synchronized void addScore(String token, String firstName, String lastName, long score) {
        setPlayer(token, firstName, lastName, "");
        players.get(token).best = Math.max(players.get(token).best, score);
    }

    /* The Google token the service keeps for this player has expired: score posts answer "Invalid
     * access token" and Google achievement lists "Invalid Credentials" (500) until a fresh one comes
     * through PUT /auth/social?social=google. */
    public static synchronized void expireGoogleToken(String token) {
        if (!players.containsKey(token)) {
            setPlayer(token, "Player", token, "");
        }
        players.get(token).googleTokenStale = true;
    }

    /* The social token the player last sent for "google" or "facebook", or null. */
    public static synchronized JSONObject socialToken(String token, String social) {
        Player p = players.get(token);
        return p == null ? null : p.socialTokens.get(social);
    }

    /* A PlayBlazer achievement whose goals, in order, are reached at these best scores; the player's
     * list (_self) counts the goals reached by the player's posted best. */
    public static synchronized void addPlayBlazerAchievement(String id, String name, String descr, long... goalScores) {
        try {
            JSONArray goals = new JSONArray();
            for (long score : goalScores) {
                goals.put(new JSONObject().put("description", "Score " + score).put("requirements", new JSONObject().put("score", score))
                        .put("reward", new JSONObject().put("xp", score / 10).put("gems", score / 100)));
            }
            pbAchievements.put(new JSONObject().put("id", id).put("name", name).put("descr", descr)
                    .put("total_goals", goalScores.length).put("incremental", goalScores.length > 1).put("repeatable", false)
                    .put("goals", goals));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void addGoogleAchievement(String id, String name, String type, int totalSteps, String initialState) {
        try {
            googleDefinitions.put(id, new JSONObject().put("kind", "games#achievementDefinition").put("id", id)
                    .put("name", name).put("achievementType", type).put("totalSteps", totalSteps)
                    .put("initialState", initialState));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized Set<String> topics(String token) {
        Player p = players.get(token);
        return p == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(p.topics);
    }

    public static synchronized boolean pushEnabled(String token) {
        Player p = players.get(token);
        return p != null && p.pushEnabled;
    }

    public static synchronized void clear() {
        players.clear();
        googleDefinitions.clear();
        for (int i = pbAchievements.length() - 1; i >= 0; i--) {
            pbAchievements.remove(i);
        }
    }
}
