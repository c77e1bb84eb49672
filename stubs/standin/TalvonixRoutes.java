/*
 * Stand-in for the TalvoNix install-tracking server, under /talvonix/: register gives each new
 * install a user id, log and token keep what was sent. Point the SDK here with
 * TokenUploader.baseUrl = baseUrl() + "/talvonix/".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TalvonixRoutes {
    /* user id -> registration as posted */
    public static final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
    public static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    /* user id -> push token */
    public static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    public static void register(StandInServer s) {
        s.route("POST", "/talvonix/register", req -> {
            JSONObject body = new JSONObject(req.bodyText());
            if (body.optString("appkey").isEmpty()) {
                return StandInServer.Response.json(400, "{\"success\":false,\"message\":\"appkey missing\"}");
            }
            String user = body.optString("user");
            if (user.isEmpty()) {
                user = "u" + (users.size() + 1);
            }
            users.put(user, body);
            return StandInServer.Response.json("{\"success\":true,\"user\":\"" + user + "\"}");
        });
        s.route("POST", "/talvonix/log", req -> {
            JSONObject body = new JSONObject(req.bodyText());
            JSONArray list = body.getJSONArray("events");
            for (int i = 0; i < list.length(); i++) {
                JSONObject e = list.getJSONObject(i);
                e.put("user", body.optString("user"));
                events.add(e);
            }
            return StandInServer.Response.json("{\"success\":true,\"count\":" + list.length() + "}");
        });
        s.route("POST", "/talvonix/token", req -> {
            JSONObject body = new JSONObject(req.bodyText());
            if (!users.containsKey(body.optString("user"))) {
                return StandInServer.Response.json(404, "{\"success\":false,\"message\":\"unknown user\"}");
            }
            tokens.put(body.optString("user"), body.optString("token"));
            return StandInServer.Response.json("{\"success\":true}");
        });
    }
}
