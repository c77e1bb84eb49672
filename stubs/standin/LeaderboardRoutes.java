/*
 * Stand-in for the Moi leaderboard service (the torletor screens, /moi/...) and the PlayBlazer
 * challenge service (ChallengeManager, /challenges/...). Keeps players, scores, friends,
 * challenges, tournaments and coin packs in memory and answers from them: posted scores make the
 * boards. Tests and the start example add tournaments, coin packs, social friends, challenges and
 * opponents with the add* methods.
 */
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderboardRoutes {

    static final int PAGE = 10;

    static class Player {
        String id, token, name, avatarUrl = "NA";
        long score;
        Map<String, Long> levels = new LinkedHashMap<String, Long>();
        Set<String> friends = new LinkedHashSet<String>();
        List<JSONObject> messages = new ArrayList<JSONObject>();
    }

    static final Map<String, Player> players = new LinkedHashMap<String, Player>();
    static final Map<String, byte[]> avatars = new LinkedHashMap<String, byte[]>();
    static final List<JSONObject> tournaments = new ArrayList<JSONObject>();
    static final List<JSONObject> winners = new ArrayList<JSONObject>();
    static final List<JSONObject> coinProducts = new ArrayList<JSONObject>();
    static final Map<String, List<String>> socialFriends = new LinkedHashMap<String, List<String>>();
    static final List<JSONObject> challenges = new ArrayList<JSONObject>();
    static final List<JSONObject> opponents = new ArrayList<JSONObject>();
    /** Challenges, invitations, coin deductions and payment reports as posted, oldest first. */
    public static final List<JSONObject> posted = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static void register(StandInServer s) {
        s.route("POST", "/moi/profile", r -> ok(profile(body(r))));
        s.route("POST", "/moi/profile/name", r -> ok(rename(body(r))));
        s.route("POST", "/moi/avatar", r -> ok(avatar(body(r), r)));
        s.route("GET", "/moi/avatar/*", r -> {
            byte[] png = avatars.get(r.path.substring("/moi/avatar/".length()));
            return png == null ? StandInServer.Response.json(404, "{}") : StandInServer.Response.bytes("image/png", png);
        });
        s.route("POST", "/moi/scores", r -> ok(score(body(r))));
        s.route("GET", "/moi/leaderboard", r -> ok(board(r.query)));
        s.route("GET", "/moi/friends", r -> ok(friendsOf(r.query.get("userId"))));
        s.route("POST", "/moi/friends", r -> ok(addFriend(body(r))));
        s.route("GET", "/moi/players", r -> ok(search(r.query.get("q"))));
        s.route("GET", "/moi/social", r -> ok(social(r.query)));
        s.route("POST", "/moi/challenges", r -> ok(record("challenge", body(r))));
        s.route("POST", "/moi/challenges/accept", r -> ok(record("accept", body(r))));
        s.route("POST", "/moi/invitations", r -> ok(record("invitation", body(r))));
        s.route("GET", "/moi/tournaments", r -> ok(new JSONObject().put("list", new JSONArray(tournaments)).put("winners", new JSONArray(winners))));
        s.route("GET", "/moi/coins/products", r -> ok(new JSONObject().put("products", new JSONArray(coinProducts))));
        s.route("POST", "/moi/coins/deduct", r -> ok(record("deduct", body(r))));
        s.route("POST", "/moi/payments", r -> ok(record("payment", body(r))));
        s.route("GET", "/challenges/list", r -> ok(challengeList(r.query.get("user_id"))));
        s.route("GET", "/challenges/opponent", r -> opponents.isEmpty() ? StandInServer.Response.json(404, "{}")
                : ok(new JSONObject().put("opponent", opponents.get(0))));
    }

    /** Forgets everything held (between tests). */
    public static synchronized void reset() {
        players.clear();
        avatars.clear();
        tournaments.clear();
        winners.clear();
        coinProducts.clear();
        socialFriends.clear();
        challenges.clear();
        opponents.clear();
        posted.clear();
    }

    // ---- data a test or the start example adds ----

    /** A player already on the service, with a best score; returns the player's id. */
    public static synchronized String addPlayer(String name, long score) {
        Player p = create(name);
        p.score = score;
        return p.id;
    }

    public static synchronized void addTournament(String name, String status, String dateInfo, String prizeOne) throws Exception {
        tournaments.add(new JSONObject().put("name", name).put("title", name).put("status", status)
                .put("dateInfo", dateInfo).put("prizeOne", prizeOne).put("players", new JSONArray()));
    }

    public static synchronized void addWinner(String tournament, String winner) throws Exception {
        winners.add(new JSONObject().put("name", tournament).put("title", tournament).put("status", "Won by " + winner)
                .put("players", new JSONArray().put(new JSONObject().put("name", winner))));
    }

    public static synchronized void addCoinProduct(String title, int coins) throws Exception {
        coinProducts.add(new JSONObject().put("title", title).put("coinCost", coins));
    }

    /** The friends a social network reports for an access token. */
    public static synchronized void addSocialFriend(String network, String token, String playerId) {
        String key = network + ":" + token;
        if (!socialFriends.containsKey(key))
            socialFriends.put(key, new ArrayList<String>());
        socialFriends.get(key).add(playerId);
    }

    /** A challenge to a PlayBlazer user: "play" (their turn) or "waiting". */
    public static synchronized void addChallenge(String toUserId, String fromId, String fromName, long score, String status) throws Exception {
        challenges.add(new JSONObject().put("to", toUserId).put("status", status).put("score", score)
                .put("session_id", "s" + (challenges.size() + 1)).put("details", fromName + " scored " + score)
                .put("data", new JSONObject().put("score", score))
                .put("challenger", new JSONObject().put("id", fromId).put("name", fromName).put("imageUrl", "")));
    }

    public static synchronized void addOpponent(String id, String name) throws Exception {
        opponents.add(new JSONObject().put("id", id).put("name", name).put("imageUrl", ""));
    }

    // ---- handlers ----

    static StandInServer.Response ok(JSONObject o) {
        return StandInServer.Response.json(o.toString());
    }

    static JSONObject body(StandInServer.Request r) throws Exception {
        return new JSONObject(r.bodyText());
    }

    static Player create(String name) {
        Player p = new Player();
        p.id = "u" + (players.size() + 1);
        p.token = "t" + p.id;
        p.name = name;
        players.put(p.id, p);
        return p;
    }

    static Player byToken(String token) {
        for (Player p : players.values())
            if (p.token.equals(token))
                return p;
        return null;
    }

    static Player me(JSONObject o) {
        Player p = players.get(o.optString("userId"));
        return p != null ? p : byToken(o.optString("token"));
    }

    static JSONObject entry(Player p, int rank, String relation) throws Exception {
        return new JSONObject().put("userId", p.id).put("name", p.name).put("username", p.name).put("score", p.score)
                .put("rank", rank).put("avatarUrl", p.avatarUrl).put("relation", relation);
    }

    static synchronized JSONObject profile(JSONObject in) throws Exception {
        Player p = byToken(in.optString("token"));
        if (p == null)
            p = create(in.optString("username"));
        JSONObject o = friendsOf(p.id);
        o.put("userId", p.id).put("username", p.name).put("name", p.name).put("score", p.score)
                .put("avatarUrl", p.avatarUrl).put("token", p.token).put("friendsKey", "f" + p.id)
                .put("messages", new JSONArray(p.messages)).put("tournamentsEnabled", String.valueOf(!tournaments.isEmpty()))
                .put("winnerCount", winners.size());
        return o;
    }

    static synchronized JSONObject rename(JSONObject in) throws Exception {
        Player p = me(in);
        String name = in.optString("username");
        for (Player other : players.values())
            if (other != p && other.name.equalsIgnoreCase(name))
                return new JSONObject().put("status", "exists");
        if (p != null)
            p.name = name;
        return new JSONObject().put("status", "ok");
    }

    static synchronized JSONObject avatar(JSONObject in, StandInServer.Request r) throws Exception {
        String file = in.optString("id") + ".png";
        avatars.put(file, Base64.getDecoder().decode(in.optString("png")));
        String url = "http://" + r.header("Host") + "/moi/avatar/" + file;
        Player p = me(in);
        if (p != null)
            p.avatarUrl = url;
        return new JSONObject().put("avatarUrl", url);
    }

    /** Raises the player's best (of the level, when one is named) and answers with the board around them. */
    static synchronized JSONObject score(JSONObject in) throws Exception {
        Player p = me(in);
        if (p == null)
            return new JSONObject().put("entries", new JSONArray());
        long score = in.optLong("score");
        String level = in.optString("level");
        if (level.length() > 0)
            p.levels.put(level, Math.max(score, p.levels.containsKey(level) ? p.levels.get(level) : 0));
        else
            p.score = Math.max(p.score, score);
        List<Player> all = ranked(players.values(), "");
        int at = all.indexOf(p);
        JSONArray around = new JSONArray();
        for (int i = Math.max(0, at - 2); i < Math.min(all.size(), at + 3); i++)
            around.put(entry(all.get(i), i + 1, "updateuser"));
        return new JSONObject().put("entries", around);
    }

    static List<Player> ranked(java.util.Collection<Player> from, final String level) {
        List<Player> all = new ArrayList<Player>();
        for (Player p : from)
            if (level.length() == 0 || p.levels.containsKey(level))
                all.add(p);
        all.sort((a, b) -> Long.compare(level.length() == 0 ? b.score : b.levels.get(level),
                level.length() == 0 ? a.score : a.levels.get(level)));
        return all;
    }

    static synchronized JSONObject board(Map<String, String> q) throws Exception {
        String level = q.getOrDefault("level", "");
        Player me = players.get(q.getOrDefault("userId", ""));
        JSONArray rows = new JSONArray();
        if (level.length() > 0) {
            List<Player> all = ranked(players.values(), level);
            for (int i = 0; i < all.size(); i++) {
                Player p = all.get(i);
                JSONObject e = entry(p, i + 1, level).put("score", p.levels.get(level));
                rows.put(e);
                if (me != null && (p == me || me.friends.contains(p.id)))
                    rows.put(new JSONObject(e.toString()).put("relation", "Friends"));
            }
            return new JSONObject().put("entries", rows).put("total", rows.length());
        }
        List<Player> all = ranked(players.values(), "");
        if ("Friends".equalsIgnoreCase(q.get("tab"))) {
            List<Player> mine = new ArrayList<Player>();
            for (Player p : all)
                if (me != null && (p == me || me.friends.contains(p.id)))
                    mine.add(p);
            all = mine;
        }
        int page = Integer.parseInt(q.getOrDefault("page", "0"));
        for (int i = page * PAGE; i < Math.min(all.size(), (page + 1) * PAGE); i++)
            rows.put(entry(all.get(i), i + 1, q.get("tab")));
        return new JSONObject().put("entries", rows).put("total", all.size());
    }

    static synchronized JSONObject friendsOf(String id) throws Exception {
        Player p = players.get(id);
        JSONArray friends = new JSONArray();
        JSONArray games = new JSONArray();
        if (p != null) {
            for (String f : p.friends)
                friends.put(entry(players.get(f), 0, "myfriends"));
            games.put(new JSONObject().put("title", "Jungle Run").put("description", "Best " + p.score));
        }
        return new JSONObject().put("friends", friends).put("games", games);
    }

    static synchronized JSONObject addFriend(JSONObject in) throws Exception {
        Player p = me(in);
        if (p != null && players.containsKey(in.optString("friendId")))
            p.friends.add(in.optString("friendId"));
        return new JSONObject().put("status", "ok");
    }

    static synchronized JSONObject search(String text) throws Exception {
        JSONArray found = new JSONArray();
        for (Player p : players.values())
            if (text != null && p.name.toLowerCase().contains(text.toLowerCase()))
                found.put(entry(p, 0, "search"));
        return new JSONObject().put("players", found);
    }

    static synchronized JSONObject social(Map<String, String> q) throws Exception {
        JSONArray found = new JSONArray();
        List<String> ids = socialFriends.get(q.get("network") + ":" + q.get("token"));
        if (ids != null)
            for (String id : ids)
                found.put(entry(players.get(id), 0, q.get("network")));
        return new JSONObject().put("friends", found);
    }

    /** Keeps what was posted; a challenge also becomes a message to the challenged player. */
    static synchronized JSONObject record(String kind, JSONObject in) throws Exception {
        posted.add(new JSONObject(in.toString()).put("kind", kind));
        Player to = players.get(in.optString("to"));
        Player from = me(in);
        if (kind.equals("challenge") && to != null && from != null)
            to.messages.add(new JSONObject().put("userId", from.id).put("name", from.name).put("kind", "challenge")
                    .put("text", from.name + " challenges you to beat " + in.optLong("score")));
        return new JSONObject().put("status", "ok");
    }

    static synchronized JSONObject challengeList(String userId) throws Exception {
        JSONArray mine = new JSONArray();
        for (JSONObject c : challenges)
            if (c.optString("to").equals(userId))
                mine.put(c);
        JSONArray board = new JSONArray();
        List<Player> all = ranked(players.values(), "");
        for (int i = 0; i < all.size(); i++)
            board.put(new JSONObject().put("rank", i + 1).put("score", all.get(i).score)
                    .put("player", new JSONObject().put("id", all.get(i).id).put("name", all.get(i).name).put("imageUrl", "")));
        return new JSONObject().put("challenges", mine).put("leaderboard", board);
    }
}
