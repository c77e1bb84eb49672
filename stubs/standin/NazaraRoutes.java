/*
 * Stand-in routes of the NAZARASDK game service (the gateway host the code names is a placeholder),
 * mounted under /nazara/api/v1. Users are created or logged in by device id and get tokens; every
 * other route here wants the app secret header and "Authorization: Basic <access token>" (else 401).
 * Profiles, app attributes and events are kept in memory. register() also mounts the game-service
 * routes of the same backend (GameServiceRoutes: scores, leaderboards, achievements, notifications,
 * social), whose players are the users logged in here. expireTokenOnce() makes the next authorised
 * request answer 401 once, to drive the token refresh. The login answer carries the whole app config:
 * the one the service holds for the app (setAppConfig, e.g. the app's initial config), with the
 * entries set by setAppConfigEntry() and the "game" object set by setGameConfig() laid over it.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class NazaraRoutes {

    public static final String PREFIX = "/nazara/api/v1";
    public static final String SECRET = "standin-app-secret";

    private static final Map<String, String> tokens = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private static final Map<String, String> refreshTokens = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private static final Map<String, JSONObject> users = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    public static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static volatile JSONObject appAttributes = new JSONObject();
    private static volatile String gameConfig = "{}";
    private static volatile String appConfig = "{}";
    private static volatile boolean expireOnce;
    private static final AtomicInteger counter = new AtomicInteger();

    private static final java.util.Map<String, JSONObject> appConfigEntries = new java.util.concurrent.ConcurrentHashMap<String, JSONObject>();

    /* An entry the login's app config carries beside "game" (a module's settings, e.g. "crosspromotion"). */
    public static void setAppConfigEntry(String name, JSONObject settings) {
        appConfigEntries.put(name, settings);
    }

    public static void setAppConfig(String json) {
        appConfig = json;
    }

    public static void setGameConfig(String json) {
        gameConfig = json;
    }

    public static void expireTokenOnce() {
        expireOnce = true;
    }

    public static JSONObject user(String nordedexId) {
        return users.get(nordedexId);
    }

    public static void register(StandInServer s) {
        s.route("POST", PREFIX + "/users", NazaraRoutes::login);
        s.route("POST", PREFIX + "/auth/login", NazaraRoutes::login);
        s.route("POST", PREFIX + "/auth/token", r -> {
            String refresh = new JSONObject(r.bodyText().isEmpty() ? "{}" : r.bodyText()).optString("refresh_token");
            String id = refreshTokens.get(refresh);
            if (id == null) {
                return StandInServer.Response.json(401, "{\"error\":\"bad refresh token\"}");
            }
            return StandInServer.Response.json(newTokens(id).toString());
        });
        s.route("GET", PREFIX + "/users/_self", r -> authorised(r, id -> users.get(id).toString()));
        s.route("PUT", PREFIX + "/users/_self", r -> authorised(r, id -> {
            JSONObject body = new JSONObject(r.bodyText());
            body.put("nordedex_id", id);
            users.put(id, body);
            return body.toString();
        }));
        s.route("GET", PREFIX + "/apps/_self", r -> authorised(r, id -> appAttributes.toString()));
        s.route("PUT", PREFIX + "/apps/_self", r -> authorised(r, id -> {
            appAttributes = new JSONObject(r.bodyText());
            return appAttributes.toString();
        }));
        s.route("DELETE", PREFIX + "/apps", r -> authorised(r, id -> {
            appAttributes = new JSONObject();
            return "{}";
        }));
        s.route("POST", PREFIX + "/events", r -> authorised(r, id -> {
            events.add(new JSONObject(r.bodyText()));
            return "{\"status\":\"ok\"}";
        }));
        GameServiceRoutes.register(s);
    }

    /* The user an access token was given to, or null. */
    static String idOfToken(String token) {
        return tokens.get(token);
    }

    private interface Body {
        String make(String nordedexId) throws Exception;
    }

    private static StandInServer.Response login(StandInServer.Request r) throws Exception {
        if (!SECRET.equals(r.header("x-nordedex-app-secret-key"))) {
            return StandInServer.Response.json(403, "{\"error\":\"bad app secret\"}");
        }
        JSONObject body = new JSONObject(r.bodyText());
        String id = "nz-" + body.optString("device_id", "unknown");
        if (!users.containsKey(id)) {
            JSONObject user = body.optJSONObject("user") != null ? body.optJSONObject("user") : new JSONObject();
            user.put("nordedex_id", id);
            users.put(id, user);
        }
        JSONObject answer = newTokens(id);
        answer.put("nordedex_id", id);
        JSONObject config = new JSONObject(appConfig);
        for (Map.Entry<String, JSONObject> entry : appConfigEntries.entrySet()) {
            config.put(entry.getKey(), entry.getValue());
        }
        answer.put("app_config", config.put("game", new JSONObject(gameConfig)));
        return StandInServer.Response.json(answer.toString());
    }

    private static JSONObject newTokens(String id) throws Exception {
        String access = "at-" + counter.incrementAndGet();
        String refresh = "rt-" + counter.incrementAndGet();
        synchronized (tokens) {
            tokens.values().remove(id);
            tokens.put(access, id);
        }
        refreshTokens.put(refresh, id);
        return new JSONObject().put("access_token", access).put("refresh_token", refresh).put("expiry", 3600);
    }

    private static StandInServer.Response authorised(StandInServer.Request r, Body body) throws Exception {
        if (!SECRET.equals(r.header("x-nordedex-app-secret-key"))) {
            return StandInServer.Response.json(403, "{\"error\":\"bad app secret\"}");
        }
        String auth = r.header("Authorization");
        String id = auth != null && auth.startsWith("Basic ") ? tokens.get(auth.substring(6)) : null;
        if (id == null || expireOnce) {
            expireOnce = false;
            return StandInServer.Response.json(401, "{\"error\":\"token expired\"}");
        }
        return StandInServer.Response.json(body.make(id));
    }

}
