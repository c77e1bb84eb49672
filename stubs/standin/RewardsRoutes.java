/*
 * Stand-in for the rewards (merchandise campaigns) server, under /rewards/: campaigns, winners,
 * rewards and upcoming campaigns are what a test or the start example adds; posted scores, claims
 * and player profiles are kept and answered from. Point the client here with
 * RMUtils.LIVE_URL = RMUtils.STAGING_URL = baseUrl() + "/rewards/".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RewardsRoutes {
    /* game id -> running campaigns (campaignid, frequency, remainingPeriod, validfrom, validto) */
    public static final Map<String, JSONArray> campaigns = new ConcurrentHashMap<String, JSONArray>();
    public static final Map<String, JSONArray> upcoming = new ConcurrentHashMap<String, JSONArray>();
    /* "game or campaign id/device id" -> campaign the device won */
    public static final Map<String, String> winners = new ConcurrentHashMap<String, String>();
    /* "kind/game/campaign" -> rewards, kind one of leaderboard, levelbase, eventbase */
    public static final Map<String, JSONArray> rewards = new ConcurrentHashMap<String, JSONArray>();
    public static final List<Map<String, String>> scores = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<Map<String, String>> claims = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /* "device/game" -> profile */
    public static final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<String, Map<String, String>>();

    public static void addCampaign(String gameId, JSONObject campaign) {
        campaigns.computeIfAbsent(gameId, k -> new JSONArray()).put(campaign);
    }

    public static void addWinner(String gameId, String campaignId, String deviceId) {
        winners.put(gameId + "/" + deviceId, campaignId);
        winners.put(campaignId + "/" + deviceId, campaignId);
    }

    private static StandInServer.Response answer(boolean success, String message, Object data) throws Exception {
        JSONObject body = new JSONObject();
        body.put("Status", success ? 200 : 400);
        body.put("Success", success);
        body.put("Message", message);
        body.put("Data", data == null ? JSONObject.NULL : data);
        return StandInServer.Response.json(body.toString());
    }

    private static StandInServer.Response list(JSONArray items) throws Exception {
        boolean found = items != null && items.length() > 0;
        return answer(found, found ? "OK" : "Data Not Found", found ? items : null);
    }

    private static String tail(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static void register(StandInServer s) {
        s.route("GET", "/rewards/activecampaign/*", req -> list(campaigns.get(tail(req.path))));
        s.route("GET", "/rewards/upcomingcampaign/*", req -> list(upcoming.get(tail(req.path))));
        s.route("GET", "/rewards/iscampaignwinner/*", req -> {
            String[] parts = req.path.split("/");
            String won = winners.get(parts[parts.length - 2] + "/" + parts[parts.length - 1]);
            if (won == null) {
                return answer(false, "Not a winner", null);
            }
            return answer(true, "Winner", new JSONArray().put(new JSONObject().put("campaignid", won)));
        });
        for (String kind : new String[] {"levelbase", "eventbase"}) {
            s.route("POST", "/rewards/" + kind + "-winner", req -> {
                Map<String, String> f = req.form();
                boolean won = winners.containsKey(f.get("campaign_id") + "/" + f.get("device_id"));
                return answer(won, won ? "Winner" : "Not a winner", won ? new JSONObject(f) : null);
            });
            s.route("GET", "/rewards/" + kind + "-reward", req ->
                    list(rewards.get(kind + "/" + req.query.get("g") + "/" + req.query.get("c"))));
        }
        s.route("GET", "/rewards/leaderboard-reward", req ->
                list(rewards.get("leaderboard/" + req.query.get("g") + "/" + req.query.get("c"))));
        s.route("POST", "/rewards/claimprize", req -> {
            Map<String, String> f = req.form();
            boolean won = winners.containsKey(f.get("CampaignId") + "/" + f.get("DeviceId"));
            if (won) {
                claims.add(f);
            }
            return answer(won, won ? "Prize claimed" : "Not a winner", null);
        });
        s.route("POST", "/rewards/postscore", req -> {
            Map<String, String> f = req.form();
            if (f.get("score") == null || f.get("score").isEmpty()) {
                return answer(false, "Score missing", null);
            }
            scores.add(f);
            return answer(true, "Score posted", null);
        });
        s.route("GET", "/rewards/playerprofile", req -> {
            Map<String, String> p = profiles.get(req.query.get("device_id") + "/" + req.query.get("game_id"));
            if (p == null) {
                return answer(false, "Data Not Found", null);
            }
            JSONObject body = new JSONObject().put("Status", 200).put("Success", true).put("Message", "OK");
            body.put("data", new JSONObject().put("name", p.get("name"))
                    .put("mobilenumber", p.get("mobile_number")).put("emailid", p.get("email_id")));
            return StandInServer.Response.json(body.toString());
        });
        s.route("POST", "/rewards/playerprofile", req -> {
            Map<String, String> f = req.form();
            profiles.put(f.get("device_id") + "/" + f.get("game_id"), f);
            return answer(true, "Profile saved", null);
        });
        s.route("POST", "/rewards/campaign-winner/", req -> {
            String game = req.form().get("id");
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> w : winners.entrySet()) {
                if (w.getKey().startsWith(game + "/")) {
                    list.put(new JSONObject().put("campaignid", w.getValue())
                            .put("device", w.getKey().substring(game.length() + 1)));
                }
            }
            return list(list);
        });
    }
}
