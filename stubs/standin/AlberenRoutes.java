/*
 * Stand-in for the "79" ad server (alberen SDK): runtime config (79apc.php), ad list (aj.php),
 * creative files, tracking pings (t.php, lg.php, 79lgo.php, ck.php, vt.php, 79mt.php) and crash
 * reports (aj_analytics.php), all under /alberen. A zone has an ad only when addAd put one there.
 * (Tyroo and the other networks the SDK mediates to fill through AdFillRoutes.)
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlberenRoutes {

    public static final String PREFIX = "/alberen";

    private static final List<JSONObject> ads = new ArrayList<JSONObject>();
    private static final Map<String, byte[]> creatives = new LinkedHashMap<String, byte[]>();
    private static final Map<String, String> creativeTypes = new LinkedHashMap<String, String>();
    private static final List<Map<String, String>> crashReports = new ArrayList<Map<String, String>>();
    private static JSONObject runtimeConfig = new JSONObject();
    private static String base = "";
    private static int nextBannerId = 9001;

    public static synchronized void register(StandInServer s) {
        base = s.baseUrl() + PREFIX;
        s.route("GET", PREFIX + "/www/delivery/79apc.php", r -> {
            synchronized (AlberenRoutes.class) {
                return StandInServer.Response.json(runtimeConfig.toString());
            }
        });
        s.route("GET", PREFIX + "/www/delivery/aj.php", r -> {
            synchronized (AlberenRoutes.class) {
                JSONArray list = new JSONArray();
                for (JSONObject ad : ads) {
                    list.put(ad);
                }
                return StandInServer.Response.json(new JSONObject().put("ads", list).toString());
            }
        });
        s.route("GET", PREFIX + "/creative/*", r -> {
            synchronized (AlberenRoutes.class) {
                String name = r.path.substring((PREFIX + "/creative/").length());
                byte[] body = creatives.get(name);
                return body == null ? StandInServer.Response.json(404, "{}")
                        : StandInServer.Response.bytes(creativeTypes.get(name), body);
            }
        });
        for (String ping : new String[]{"t.php", "lg.php", "79lgo.php", "ck.php", "vt.php", "79mt.php"}) {
            s.route("GET", PREFIX + "/www/delivery/" + ping, r -> StandInServer.Response.bytes("text/plain", new byte[0]));
        }
        s.route("POST", PREFIX + "/aj_analytics.php", r -> {
            synchronized (AlberenRoutes.class) {
                crashReports.add(r.form());
            }
            return StandInServer.Response.json("{\"status\":\"ok\"}");
        });
    }

    /* Base of the routes, e.g. http://127.0.0.1:PORT/alberen. */
    public static String base() {
        return base;
    }

    /* Replaces the runtime config the SDK fetches (keys are the runtimeconfig column names). */
    public static synchronized void setRuntimeConfig(JSONObject config) {
        runtimeConfig = config;
    }

    /*
     * Puts an ad into the ad list for zoneId: type is the SDK's ad type (image, video, html,
     * interstitial, audio, native), contentType the creative's extension (png, mp4, zip...). The
     * creative is served from /alberen/creative/; the tracking URLs point at this server. The
     * returned entry can be changed before the SDK fetches it.
     */
    public static synchronized JSONObject addAd(String zoneId, String type, String contentType, byte[] creative)
            throws Exception {
        String bannerId = "" + nextBannerId++;
        String name = "b" + bannerId + "." + contentType;
        creatives.put(name, creative);
        creativeTypes.put(name, contentType.equals("mp4") ? "video/mp4" : contentType.equals("mp3") ? "audio/mpeg"
                : contentType.equals("zip") ? "application/zip" : "image/" + contentType);
        boolean media = type.equals("video") || type.equals("audio");
        String track = base + "/www/delivery/vt.php?bid=" + bannerId + "&zid=" + zoneId + "&e=";
        JSONObject ad = new JSONObject()
                .put("vBannerURL", base + "/creative/" + name)
                .put("vBannerId", bannerId)
                .put("vZoneId", zoneId)
                .put("vType", type)
                .put("vContentType", contentType)
                .put("vDisplayType", media ? "video" : "web")
                .put("vHeight", type.equals("banner") ? "50" : "480")
                .put("vWidth", "320")
                .put("vSize", "" + creative.length)
                .put("vFrom", "1")
                .put("vStatus", "running")
                .put("vSourceType", "1")
                .put("vExpiryTime", "3600000")
                .put("vCreativeExpiryTime", "3600000")
                .put("vClickURL", base + "/landing?bid=" + bannerId)
                .put("vLogURL", base + "/www/delivery/lg.php?bid=" + bannerId + "&zid=" + zoneId + "&pid={publisher_id}")
                .put("vClickTrackURL", base + "/www/delivery/ck.php?bid=" + bannerId + "&zid=" + zoneId)
                .put("vdTrackStartURLs", track + "start")
                .put("vdTrackFirstQUrls", track + "q1")
                .put("vdTrackSecondQUrls", track + "mid")
                .put("vdTrackMidPointUrls", track + "q3")
                .put("vdTrackCompleteUrls", track + "complete")
                .put("vSessionCap", 0)
                .put("vDayCap", 0)
                .put("vWeight", 1)
                .put("vSkipTime", "5000")
                .put("vSkipText", "Skip")
                .put("vPreFetching", "true")
                .put("vClickTime", "2000")
                .put("vRatio", "1")
                .put("vNativeTitle", "Ad " + bannerId)
                .put("vNativeSubTitle", "Sponsored")
                .put("vNativeRating", "4.0")
                .put("vNativeBottomText", "Install");
        ads.add(ad);
        return ad;
    }

    /* The crash reports posted so far (form fields). */
    public static synchronized List<Map<String, String>> crashReports() {
        return new ArrayList<Map<String, String>>(crashReports);
    }

    /* Forgets every ad, creative, config and report (between tests). */
    public static synchronized void reset() {
        ads.clear();
        creatives.clear();
        creativeTypes.clear();
        crashReports.clear();
        runtimeConfig = new JSONObject();
    }

    /* A PNG of one colour (w x h), for image ads. */
    public static byte[] png(int w, int h, int rgb) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
