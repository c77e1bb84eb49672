/*
 * Stand-in for the offerwall campaign server: GET /offerwall/getcampaign/GAMEID answers
 * {"Success":true,"Message":...,"Data":[campaigns held for GAMEID]}, or Success false with the message
 * "Data Not Found" when none is held. Point the code at it with
 * OfferwallMainActivity.BASE_URL = baseUrl() + PATH. GET /offerwall/images/NAME serves the images held.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfferwallRoutes {

    public static final String PATH = "/offerwall/";
    private static final Map<String, JSONArray> campaigns = new ConcurrentHashMap<String, JSONArray>();
    private static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

    public static void register(StandInServer server) {
        server.route("GET", PATH + "getcampaign/*", request -> {
            JSONArray data = campaigns.get(request.path.substring((PATH + "getcampaign/").length()));
            JSONObject answer = new JSONObject();
            answer.put("Success", data != null);
            answer.put("Message", data == null ? "Data Not Found" : "Campaign found");
            answer.put("Data", data == null ? new JSONArray() : data);
            return StandInServer.Response.json(answer.toString());
        });
        server.route("GET", PATH + "images/*", request -> {
            byte[] png = images.get(request.path.substring((PATH + "images/").length()));
            return png == null ? new StandInServer.Response(404, "text/plain", new byte[0])
                    : StandInServer.Response.bytes("image/png", png);
        });
    }

    /* Holds an ad image; its URL is baseUrl() + "/offerwall/images/" + name. */
    public static void addImage(String name, byte[] png) {
        images.put(name, png);
    }

    /*
     * Holds a campaign for a game id, in the server's form: campaignname, description, status, layout
     * (Portrait or Landscape), frequency, format, autoshuffle, spot [{spotid, spotname, game_spot_name}],
     * images [{addid, addname, packagename, imgpath, addurl, videourl, priority, status}].
     */
    public static void addCampaign(String gameId, JSONObject campaign) {
        campaigns.computeIfAbsent(gameId, k -> new JSONArray()).put(campaign);
    }
}
