/*
 * Stand-in for the VMAX ad server. Routes under /vmax:
 *   GET /vmax/ad?zone=ID      the VAST document held for the ad zone, or 204 (no fill)
 *   GET /vmax/vast/NAME       a VAST document a wrapper points to
 *   GET /vmax/track/*         impression / tracking pings (recorded, answered 200)
 *   GET /vmax/media/*         the video bytes
 * Zones have an ad only once addInlineAd / addWrapperAd put one there.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves VAST documents held per zone, plus empty tracking replies and short media bytes that are
 * not a playable video. Register must run before inlineVast, addInlineAd or addWrapperAd, because
 * they build their URLs from the server that register stores; until then that field is null. A
 * zone with no document gets 204. A wrapper ad points its VASTAdTagURI at
 * "/vmax/vast/ZONE-inline", which that route serves from the same map.
 */
public class VmaxRoutes {

    private static final Map<String, String> documents = new ConcurrentHashMap<String, String>();
    private static StandInServer server;

    public static void register(StandInServer s) {
        server = s;
        s.route("GET", "/vmax/ad", r -> xml(documents.get("zone:" + r.query.get("zone"))));
        s.route("GET", "/vmax/vast/*", r -> xml(documents.get(r.path.substring("/vmax/vast/".length()))));
        s.route("GET", "/vmax/track/*", r -> new StandInServer.Response(200, "text/plain", new byte[0]));
        s.route("GET", "/vmax/media/*", r -> StandInServer.Response.bytes("video/mp4", "standin-video".getBytes(StandardCharsets.UTF_8)));
    }

    private static StandInServer.Response xml(String doc) {
        return doc == null ? new StandInServer.Response(204, "text/plain", new byte[0])
                : new StandInServer.Response(200, "application/xml", doc.getBytes(StandardCharsets.UTF_8));
    }

    /* An inline VAST ad with mp4 files at 300, 800 and 1500 kbps, tracking events and a click. */
    public static String inlineVast(String name) {
        String t = server.baseUrl() + "/vmax/track/" + name + "/";
        String m = server.baseUrl() + "/vmax/media/" + name;
        return "<VAST version=\"2.0\"><Error>" + t + "docerror</Error><Ad id=\"" + name + "\"><InLine>"
                + "<AdSystem>standin</AdSystem><Error>" + t + "error</Error><Impression>" + t + "impression</Impression>"
                + "<Creatives><Creative id=\"c1\" sequence=\"1\"><Linear><Duration>00:00:10</Duration>"
                + "<VideoClicks><ClickThrough>" + t + "landing</ClickThrough><ClickTracking>" + t + "click</ClickTracking></VideoClicks>"
                + "<TrackingEvents><Tracking event=\"start\">" + t + "start</Tracking>"
                + "<Tracking event=\"firstQuartile\">" + t + "firstQuartile</Tracking>"
                + "<Tracking event=\"midpoint\">" + t + "midpoint</Tracking>"
                + "<Tracking event=\"thirdQuartile\">" + t + "thirdQuartile</Tracking>"
                + "<Tracking event=\"complete\">" + t + "complete</Tracking></TrackingEvents>"
                + "<MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\" bitrate=\"800\">" + m + "-800.mp4</MediaFile>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"320\" height=\"180\" bitrate=\"300\">" + m + "-300.mp4</MediaFile>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1280\" height=\"720\" bitrate=\"1500\">" + m + "-1500.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    public static void addInlineAd(String zone) {
        documents.put("zone:" + zone, inlineVast(zone));
    }

    /* A wrapper ad for the zone whose VASTAdTagURI points to an inline ad. */
    public static void addWrapperAd(String zone) {
        String t = server.baseUrl() + "/vmax/track/" + zone + "/wrapper-";
        documents.put(zone + "-inline", inlineVast(zone));
        documents.put("zone:" + zone, "<VAST version=\"2.0\"><Ad id=\"w\"><Wrapper><AdSystem>standin</AdSystem>"
                + "<VASTAdTagURI>" + server.baseUrl() + "/vmax/vast/" + zone + "-inline</VASTAdTagURI>"
                + "<Error>" + t + "error</Error><Impression>" + t + "impression</Impression>"
                + "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"start\">" + t + "start</Tracking></TrackingEvents>"
                + "</Linear></Creative></Creatives></Wrapper></Ad></VAST>");
    }

    public static void clear() {
        documents.clear();
    }
}
