/*
 * Stand-in ad server routes for the ad SDK stand-ins that only need to know whether a unit has an
 * ad: GET /adfill/NETWORK/UNIT answers the ad held for that unit (JSON), or 204 (no fill).
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdFillRoutes {

    private static final Map<String, String> ads = new ConcurrentHashMap<String, String>();

    public static void register(StandInServer server) {
        server.route("GET", "/adfill/*", request -> {
            String ad = ads.get(request.path.substring("/adfill/".length()));
            return ad == null ? new StandInServer.Response(204, "application/json", new byte[0])
                    : StandInServer.Response.json(ad);
        });
    }

    /* Holds an ad for a network's unit until removed. */
    public static void addAd(String network, String unit, String json) {
        ads.put(network + "/" + unit, json);
    }

    public static void removeAd(String network, String unit) {
        ads.remove(network + "/" + unit);
    }
}
