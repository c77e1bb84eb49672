/*
 * Stand-in MobVista ad server routes: GET /mobvista/native?unit_id=U answers the campaigns held for
 * unit U (none: 204, no fill); GET /mobvista/img/NAME.png serves a plain creative image.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobVistaRoutes {

    private static final Map<String, List<JSONObject>> campaigns = new ConcurrentHashMap<String, List<JSONObject>>();

    public static void register(final StandInServer server) {
        server.route("GET", "/mobvista/native", request -> {
            List<JSONObject> held = campaigns.get(request.query.get("unit_id"));
            if (held == null || held.isEmpty()) {
                return new StandInServer.Response(204, "application/json", new byte[0]);
            }
            return StandInServer.Response.json(new JSONArray(held).toString());
        });
        server.route("GET", "/mobvista/img/*", request -> StandInServer.Response.bytes("image/png", png(0xFF1565C0)));
    }

    /* Holds one campaign for a unit; its images are served by this server. */
    public static void addCampaign(StandInServer server, String unitId, String appName) throws Exception {
        JSONObject campaign = new JSONObject();
        campaign.put("app_name", appName);
        campaign.put("icon_url", server.baseUrl() + "/mobvista/img/icon.png");
        campaign.put("image_url", server.baseUrl() + "/mobvista/img/creative.png");
        campaign.put("click_url", "market://details?id=" + appName);
        campaigns.computeIfAbsent(unitId, k -> new ArrayList<JSONObject>()).add(campaign);
    }

    static byte[] png(int argb) {
        try {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new Color(argb, true));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
