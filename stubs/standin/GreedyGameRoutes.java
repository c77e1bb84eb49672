/*
 * Stand-in in-game ad server routes (the SDK in com.greedygame.android), under /greedygame:
 *   GET  /greedygame/v1.6/PROFILE/init        the campaign held (none: a reply without campaign_id)
 *   POST /greedygame/v1.6/PROFILE/events      events, kept
 *   POST /greedygame/v1.6/PROFILE/deathstar   DeathStar batches, kept
 *   POST /greedygame/v1.6/PROFILE/beacon/*    session beacons, kept
 *   GET  /greedygame/files/NAME               unit creatives held (GIF or PNG)
 *   GET  /greedygame/pages/NAME               engagement pages; GET /greedygame/track/* tracker hits
 * Point the SDK here with RequestConstants.setApiBase(GreedyGameRoutes.apiBase(server)).
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class GreedyGameRoutes {

    public static final String PREFIX = "/greedygame";

    private static volatile JSONObject campaign;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static final List<JSONArray> deathstarBatches = Collections.synchronizedList(new ArrayList<JSONArray>());
    private static final List<String> beacons = Collections.synchronizedList(new ArrayList<String>());
    private static final AtomicInteger eventFailures = new AtomicInteger();
    private static String baseUrl;

    public static void register(StandInServer server) {
        baseUrl = server.baseUrl();
        server.route("GET", PREFIX + "/v1.6/*", request -> {
            if (request.path.endsWith("/init")) {
                JSONObject held = campaign;
                return StandInServer.Response.json(held != null ? held.toString() : "{\"random\":\"\"}");
            }
            return StandInServer.Response.json(404, "{}");
        });
        server.route("POST", PREFIX + "/v1.6/*", request -> {
            if (request.path.endsWith("/events")) {
                if (eventFailures.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
                    return StandInServer.Response.json(503, "{\"error\":\"unavailable\"}");
                }
                events.add(new JSONObject(request.bodyText()));
            } else if (request.path.endsWith("/deathstar")) {
                deathstarBatches.add(new JSONArray(new JSONObject(request.bodyText()).getString("deathstar")));
            } else if (request.path.contains("/beacon")) {
                beacons.add(request.bodyText());
            } else {
                return StandInServer.Response.json(404, "{}");
            }
            return StandInServer.Response.json("{\"status\":\"ok\"}");
        });
        server.route("GET", PREFIX + "/files/*", request -> {
            byte[] body = files.get(request.path.substring((PREFIX + "/files/").length()));
            if (body == null) {
                return StandInServer.Response.json(404, "{}");
            }
            String path = request.path;
            return StandInServer.Response.bytes(path.endsWith(".gif") ? "image/gif" : path.endsWith(".mp4") ? "video/mp4" : "image/png", body);
        });
        server.route("GET", PREFIX + "/pages/*", request -> new StandInServer.Response(200, "text/html",
                ("<html><body style=\"background:#FFEB3B\"><h1>Offer</h1>"
                        + "<script>function gg_open(){} function gg_close(){}</script></body></html>").getBytes()));
        server.route("GET", PREFIX + "/track/*", request -> StandInServer.Response.json("{}"));
    }

    /* Base of the SDK's API on this server, for RequestConstants.setApiBase. */
    public static String apiBase(StandInServer server) {
        return server.baseUrl() + PREFIX + "/v1.6";
    }

    /* Holds the campaign "themeId-randomId" with the given assets (see nativeUnit / floatUnit). */
    public static void setCampaign(String campaignId, JSONObject... assets) throws Exception {
        JSONObject json = new JSONObject();
        json.put("campaign_id", campaignId);
        json.put("random", campaignId.substring(campaignId.indexOf('-') + 1));
        json.put("priority", 1);
        json.put("expiry", System.currentTimeMillis() + 24L * 3600 * 1000);
        json.put("is_offline", false);
        JSONArray list = new JSONArray();
        for (JSONObject asset : assets) {
            list.put(asset);
        }
        json.put("assets", list);
        campaign = json;
    }

    /* The held campaign, to add "deathstar" or "beacons" settings to it. */
    public static JSONObject campaign() {
        return campaign;
    }

    /* A native unit whose file (a PNG of the given colour) this server holds. */
    public static JSONObject nativeUnit(String id, String name, int argb) throws Exception {
        files.put(id + ".png", image(argb, "png"));
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("name", name);
        data.put("url", baseUrl + PREFIX + "/files/" + id + ".png");
        return new JSONObject().put("type", "native").put("data", data);
    }

    /*
     * A float unit: a GIF creative of the given colour, width x height dp, centred at x,y percent
     * of the screen, whose tap opens one web frame (a page of this server).
     */
    public static JSONObject floatUnit(String id, int argb, int width, int height, double x, double y) throws Exception {
        files.put(id + ".gif", image(argb, "gif"));
        JSONObject frame = new JSONObject();
        frame.put("id", id + "_page");
        frame.put("type", "web");
        frame.put("url", baseUrl + PREFIX + "/pages/" + id + ".html");
        frame.put("style", new JSONObject().put("width", 80).put("height", 70).put("opacity", 0.6)
                .put("outside_close", true));
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("url", baseUrl + PREFIX + "/files/" + id + ".gif");
        data.put("width", width);
        data.put("height", height);
        data.put("x", x);
        data.put("y", y);
        data.put("entry_frame", id + "_page");
        data.put("frames", new JSONArray().put(frame));
        return new JSONObject().put("type", "float").put("data", data);
    }

    /* Holds a file served under /greedygame/files/NAME; gives its URL. */
    public static String addFile(String name, byte[] body) {
        files.put(name, body);
        return baseUrl + PREFIX + "/files/" + name;
    }

    /* The campaign of the start example, for the unit ids the app's manifest names. */
    public static void addDemoCampaign() throws Exception {
        setCampaign("demo-1",
                nativeUnit("native_logo", "logo", 0xFF2E7D32),
                floatUnit("float_home", 0xFFE65100, 96, 96, 85, 20));
    }

    /* Makes the next n event posts fail with 503. */
    public static void failEvents(int n) {
        eventFailures.set(n);
    }

    /* Names of the events posted so far ("event" of each body), oldest first. */
    public static List<String> eventNames() {
        List<String> names = new ArrayList<String>();
        synchronized (events) {
            for (JSONObject event : events) {
                names.add(event.optString("event"));
            }
        }
        return names;
    }

    public static List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<JSONObject>(events);
        }
    }

    public static List<JSONArray> deathstarBatches() {
        synchronized (deathstarBatches) {
            return new ArrayList<JSONArray>(deathstarBatches);
        }
    }

    public static List<String> beacons() {
        synchronized (beacons) {
            return new ArrayList<String>(beacons);
        }
    }

    public static void reset() {
        campaign = null;
        files.clear();
        events.clear();
        deathstarBatches.clear();
        beacons.clear();
        eventFailures.set(0);
    }

    static byte[] image(int argb, String format) {
        try {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(argb, true));
            g.fillRect(0, 0, 48, 48);
            g.setColor(Color.WHITE);
            g.fillOval(12, 12, 24, 24);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
