/*
 * Stand-in for the cross-promotion campaign server: GET /crosspromo/api/v1/playon/crosscampaign/
 * getcrosscampaign/KEY answers {"Success":"true","Data":[campaigns held for KEY]}, or
 * {"Success":"false","Data":[]} when none is held. Point the code at it with
 * CrossPromoManager.CROSS_PROMO_URL = baseUrl() + PATH. GET /crosspromo/images/NAME serves the
 * images held (PNG bytes, sent as octet-stream so that URL.getContent() gives the stream on the JVM too).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrossPromoRoutes {

    public static final String PATH = "/crosspromo/api/v1/playon/crosscampaign/getcrosscampaign/";
    private static final Map<String, JSONArray> campaigns = new ConcurrentHashMap<String, JSONArray>();
    private static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

    public static void register(StandInServer server) {
        server.route("GET", PATH + "*", request -> {
            JSONArray data = campaigns.get(request.path.substring(PATH.length()));
            JSONObject answer = new JSONObject();
            answer.put("Success", data == null ? "false" : "true");
            answer.put("Data", data == null ? new JSONArray() : data);
            return StandInServer.Response.json(answer.toString());
        });
        server.route("GET", "/crosspromo/images/*", request -> {
            byte[] png = images.get(request.path.substring("/crosspromo/images/".length()));
            return png == null ? new StandInServer.Response(404, "text/plain", new byte[0])
                    : StandInServer.Response.bytes("application/octet-stream", png);
        });
    }

    /* Holds a promo image; its URL is baseUrl() + "/crosspromo/images/" + name. */
    public static void addImage(String name, byte[] png) {
        images.put(name, png);
    }

    /*
     * Holds a campaign for a game key, in the server's form: campaignname, description, status,
     * layout, frequency, format, autoshuffle, spot [{spotid, spotname, game_spot_name}], images
     * [{addid, addname, packagename, filepath, addurl, videourl, priority, status}].
     */
    public static void addCampaign(String key, JSONObject campaign) {
        campaigns.computeIfAbsent(key, k -> new JSONArray()).put(campaign);
    }

    public static void clear() {
        campaigns.clear();
    }
}
