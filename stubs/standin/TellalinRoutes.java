/*
 * Stand-in for the Tellalin ad / offerwall server. Routes under /tellalin:
 *   POST /tellalin/init        appId, key -> {"success":true} for an app added with addApp, else a failure
 *   GET  /tellalin/ad          appId, screen, rewarded -> {"available":true,"vc":N,...} for an ad added with addVideoAd;
 *                              {"available":true,"network":NAME,"customData":{...}} for one a backfill network fills (addNetworkAd)
 *   POST /tellalin/show        the impression of a shown ad -> {"gratified":rewarded}
 *   GET  /tellalin/coins       appId, uid -> the user's pending coins {"coins":N,"transactionId":T}; handed out once
 *   GET  /tellalin/campaigns   appId -> {"count":N} offerwall offers held for the app
 *   GET  /tellalin/offerwall   the offerwall page: one link per offer
 *   GET  /tellalin/offer       offer=ID, uid -> the offer page; completing it (GET /tellalin/offer/complete) credits its coins
 *   POST /tellalin/event       tracking events (recorded)
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers the Tellalin routes from in-memory static maps that the add methods fill and clear
 * empties. Ads, apps and pending coins are keyed by "appId|screen" or "appId|uid", so a backfill
 * network ad for a screen wins over a video ad for the same screen. Completing an offer adds its
 * coins to the user's pending total. The coins route then removes that total, so a second call
 * answers 0 coins with an empty transactionId.
 */
public class TellalinRoutes {

    private static final Map<String, String> apps = new ConcurrentHashMap<String, String>();
    private static final Map<String, Double> videoAds = new ConcurrentHashMap<String, Double>();
    private static final Map<String, String> networkAds = new ConcurrentHashMap<String, String>();
    private static final Map<String, Integer> offers = new LinkedHashMap<String, Integer>();
    private static final Map<String, Integer> pendingCoins = new ConcurrentHashMap<String, Integer>();
    private static final AtomicInteger transactions = new AtomicInteger();

    public static void register(StandInServer s) {
        s.route("POST", "/tellalin/init", r -> {
            Map<String, String> f = r.form();
            String key = apps.get(f.get("appId"));
            return StandInServer.Response.json(key != null && key.equals(f.get("key"))
                    ? "{\"success\":true}" : "{\"success\":false,\"message\":\"Invalid application id or key\"}");
        });
        s.route("GET", "/tellalin/ad", r -> {
            String network = networkAds.get(r.query.get("appId") + "|" + r.query.get("screen"));
            if (network != null) {
                return StandInServer.Response.json("{\"available\":true," + network + "}");
            }
            Double vc = videoAds.get(r.query.get("appId") + "|" + r.query.get("screen"));
            return StandInServer.Response.json(vc == null ? "{\"available\":false}"
                    : "{\"available\":true,\"vc\":" + vc + ",\"networkId\":\"1\",\"network\":\"tellalin\"}");
        });
        s.route("POST", "/tellalin/show", r -> StandInServer.Response.json(
                "{\"gratified\":" + "true".equals(r.form().get("rewarded")) + "}"));
        s.route("GET", "/tellalin/coins", r -> {
            Integer coins = pendingCoins.remove(r.query.get("appId") + "|" + r.query.get("uid"));
            return StandInServer.Response.json(coins == null ? "{\"coins\":0,\"transactionId\":\"\"}"
                    : "{\"coins\":" + coins + ",\"transactionId\":\"tx" + transactions.incrementAndGet() + "\"}");
        });
        s.route("GET", "/tellalin/campaigns", r -> StandInServer.Response.json("{\"count\":" + offersOf(r.query.get("appId")) + "}"));
        s.route("GET", "/tellalin/offerwall", r -> {
            StringBuilder html = new StringBuilder("<html><body><h1>Earn coins</h1><ul>");
            synchronized (offers) {
                for (Map.Entry<String, Integer> o : offers.entrySet()) {
                    if (o.getKey().startsWith(r.query.get("appId") + "|")) {
                        String id = o.getKey().substring(o.getKey().indexOf('|') + 1);
                        html.append("<li><a href=\"/tellalin/offer?appId=").append(r.query.get("appId")).append("&offer=")
                                .append(id).append("&uid=").append(r.query.get("uid")).append("\">").append(id)
                                .append(": ").append(o.getValue()).append(" coins</a></li>");
                    }
                }
            }
            return new StandInServer.Response(200, "text/html", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
        s.route("GET", "/tellalin/offer", r -> new StandInServer.Response(200, "text/html",
                ("<html><body><a href=\"/tellalin/offer/complete?" + "appId=" + r.query.get("appId") + "&offer="
                        + r.query.get("offer") + "&uid=" + r.query.get("uid") + "\">Complete</a></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
        s.route("GET", "/tellalin/offer/complete", r -> {
            Integer coins;
            synchronized (offers) {
                coins = offers.get(r.query.get("appId") + "|" + r.query.get("offer"));
            }
            if (coins != null) {
                pendingCoins.merge(r.query.get("appId") + "|" + r.query.get("uid"), coins, Integer::sum);
            }
            return new StandInServer.Response(200, "text/html", "<html><body>Done</body></html>".getBytes(StandardCharsets.UTF_8));
        });
        s.route("POST", "/tellalin/event", r -> StandInServer.Response.json("{\"success\":true}"));
    }

    public static void addApp(String appId, String securityKey) {
        apps.put(appId, securityKey);
    }

    public static void addVideoAd(String appId, String screen, double vc) {
        videoAds.put(appId + "|" + screen, vc);
    }

    /* An ad for the screen that a backfill network fills; customData is the network's custom data, a JSON object. */
    public static void addNetworkAd(String appId, String screen, String network, String customData) {
        networkAds.put(appId + "|" + screen, "\"network\":\"" + network + "\",\"customData\":" + customData);
    }

    public static void addOffer(String appId, String offerId, int coins) {
        synchronized (offers) {
            offers.put(appId + "|" + offerId, coins);
        }
    }

    private static int offersOf(String appId) {
        int n = 0;
        synchronized (offers) {
            for (String k : offers.keySet()) {
                if (k.startsWith(appId + "|")) n++;
            }
        }
        return n;
    }

    public static void clear() {
        apps.clear();
        videoAds.clear();
        networkAds.clear();
        pendingCoins.clear();
        synchronized (offers) {
            offers.clear();
        }
    }
}
