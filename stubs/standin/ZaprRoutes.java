/*
 * Stand-in for the Zapr ad server. Routes under /zapr:
 *   POST /zapr/ad            OpenRTB-style bid request (ext.adunitid) -> {"seatbid":[{"bid":[{"adm":VAST}]}]}
 *                            or {"errorCode":1001,"errorDesc":"No fill"} when no video ad is held for the unit
 *   GET  /zapr/media/*       the video bytes a served VAST points to
 *   GET  /zapr/track/*       impression / tracking / click pings (recorded, answered 200)
 *   GET  /zapr/display?adunit=ID  a display (banner / interstitial) ad: {"html":...} or 204 when none is held
 * Zapr data server (SyncServerHandler.SERVER_URL = baseUrl() + "/zapr/data"):
 *   POST /zapr/data/register  device registration: 200 {"registered":true} when the auth headers
 *                             (package-name, auth-id) are present, else 401; the device is remembered
 *   POST /zapr/data/sync      events of a registered device (by device-id header): kept, 200; else 401
 *   GET  /zapr/data/config    the config held by setDataConfig (a JSON object, {} by default)
 * Ads exist only once added with addVideoAd / addDisplayAd.
 */
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZaprRoutes {

    private static final Map<String, String> videoAds = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> displayAds = new ConcurrentHashMap<String, String>();
    private static final List<String> bidRequests = new ArrayList<String>();
    private static StandInServer server;
    private static final Map<String, String> registeredDevices = new ConcurrentHashMap<String, String>();
    private static final List<String> syncedEvents = new ArrayList<String>();
    private static volatile String dataConfig = "{}";

    public static void register(StandInServer s) {
        server = s;
        s.route("POST", "/zapr/ad", r -> {
            JSONObject bid = new JSONObject(r.bodyText());
            synchronized (bidRequests) {
                bidRequests.add(r.bodyText());
            }
            String unit = bid.getJSONObject("ext").optString("adunitid");
            String vast = videoAds.get(unit);
            if (vast == null) {
                return StandInServer.Response.json("{\"errorCode\":1001,\"errorDesc\":\"No fill\"}");
            }
            JSONObject response = new JSONObject();
            response.put("id", bid.optString("id"));
            response.put("seatbid", new org.json.JSONArray().put(new JSONObject().put("bid",
                    new org.json.JSONArray().put(new JSONObject().put("adm", vast)))));
            return StandInServer.Response.json(response.toString());
        });
        s.route("GET", "/zapr/media/*", r -> StandInServer.Response.bytes("video/mp4", fakeMp4()));
        s.route("GET", "/zapr/track/*", r -> new StandInServer.Response(200, "text/plain", new byte[0]));
        s.route("POST", "/zapr/data/register", r -> {
            String device = r.header("device-id");
            if (r.header("package-name") == null || r.header("auth-id") == null || device == null) {
                return StandInServer.Response.json(401, "{\"error\":\"unauthorised\"}");
            }
            registeredDevices.put(device, r.header("package-name"));
            return StandInServer.Response.json("{\"registered\":true}");
        });
        s.route("POST", "/zapr/data/sync", r -> {
            String device = r.header("device-id");
            if (device == null || !registeredDevices.containsKey(device)) {
                return StandInServer.Response.json(401, "{\"error\":\"not registered\"}");
            }
            org.json.JSONArray events = new JSONObject(r.bodyText()).optJSONArray("events");
            synchronized (syncedEvents) {
                for (int i = 0; events != null && i < events.length(); i++) {
                    syncedEvents.add(events.getJSONObject(i).optString("action"));
                }
            }
            return StandInServer.Response.json("{\"status\":\"ok\"}");
        });
        s.route("GET", "/zapr/data/config", r -> StandInServer.Response.json(dataConfig));
        s.route("GET", "/zapr/display", r -> {
            String html = displayAds.get(r.query.get("adunit"));
            return html == null ? new StandInServer.Response(204, "text/plain", new byte[0])
                    : StandInServer.Response.json(new JSONObject().put("html", html).toString());
        });
    }

    /* Holds a video ad for the unit: an inline VAST 2.0 document with one mp4 media file, tracking and a click. */
    public static void addVideoAd(String adUnitId) {
        String base = server.baseUrl();
        String t = base + "/zapr/track/";
        videoAds.put(adUnitId, "<VAST version=\"2.0\"><Ad id=\"" + adUnitId + "\"><InLine>"
                + "<AdSystem>standin</AdSystem><AdTitle>Zapr video</AdTitle>"
                + "<Error>" + t + "error</Error><Impression>" + t + "impression</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:15</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">" + t + "start</Tracking>"
                + "<Tracking event=\"firstQuartile\">" + t + "firstQuartile</Tracking>"
                + "<Tracking event=\"midpoint\">" + t + "midpoint</Tracking>"
                + "<Tracking event=\"thirdQuartile\">" + t + "thirdQuartile</Tracking>"
                + "<Tracking event=\"complete\">" + t + "complete</Tracking>"
                + "<Tracking event=\"close\">" + t + "close</Tracking>"
                + "</TrackingEvents><VideoClicks><ClickThrough>" + base + "/zapr/track/landing</ClickThrough>"
                + "<ClickTracking>" + t + "click</ClickTracking></VideoClicks><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\" bitrate=\"500\">"
                + base + "/zapr/media/" + adUnitId + ".mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
    }

    public static void addDisplayAd(String adUnitId, String html) {
        displayAds.put(adUnitId, html);
    }

    /* The config the data server answers from now on. */
    public static void setDataConfig(String json) {
        dataConfig = json;
    }

    public static boolean isRegistered(String deviceId) {
        return registeredDevices.containsKey(deviceId);
    }

    /* Actions of the events synced so far, oldest first. */
    public static List<String> syncedEvents() {
        synchronized (syncedEvents) {
            return new ArrayList<String>(syncedEvents);
        }
    }

    public static void clear() {
        videoAds.clear();
        displayAds.clear();
        synchronized (bidRequests) {
            bidRequests.clear();
        }
    }

    /* Bid request bodies received so far, oldest first. */
    public static List<String> bidRequests() {
        synchronized (bidRequests) {
            return new ArrayList<String>(bidRequests);
        }
    }

    private static byte[] fakeMp4() {
        return "\u0000\u0000\u0000\u0018ftypmp42standin-video".getBytes(StandardCharsets.ISO_8859_1);
    }
}
