/*
 * Stand-in for the referral server (ReferralManager's referral_base_url = baseUrl() + "/referral"):
 * POST /referral/NZReferral/save {referral_code, device_id, package_id, points} keeps a referral
 * ({"status":"Done"}); POST /referral/NZReferral/ {device_id, referral_code} answers the referrals
 * not yet rewarded for that code as an array of {id, referral_code, package_id, isreferral, points,
 * device_id}, or {"code":"200","status":"No referral"} when there is none; POST
 * /referral/NZReferral/update {id, referral_code, device_id} marks one rewarded
 * ({"code":"200","status":"Updated"}, or code 404 for an unknown id).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReferralRoutes {

    private static final List<JSONObject> referrals = new ArrayList<JSONObject>();

    public static void register(StandInServer server) {
        server.route("POST", "/referral/NZReferral/save", request -> {
            Map<String, String> form = request.form();
            addReferral(form.get("referral_code"), form.get("package_id"), form.get("points"), form.get("device_id"));
            return StandInServer.Response.json("{\"status\":\"Done\"}");
        });
        server.route("POST", "/referral/NZReferral/update", request -> {
            Map<String, String> form = request.form();
            synchronized (referrals) {
                for (JSONObject row : referrals) {
                    if (row.getString("id").equals(form.get("id"))) {
                        row.put("isreferral", true);
                        return StandInServer.Response.json("{\"code\":\"200\",\"status\":\"Updated\"}");
                    }
                }
            }
            return StandInServer.Response.json("{\"code\":\"404\",\"status\":\"No such referral\"}");
        });
        server.route("POST", "/referral/NZReferral/", request -> {
            String code = request.form().get("referral_code");
            JSONArray open = new JSONArray();
            synchronized (referrals) {
                for (JSONObject row : referrals) {
                    if (row.getString("referral_code").equals(code) && !row.getBoolean("isreferral")) {
                        open.put(new JSONObject(row.toString()));
                    }
                }
            }
            return StandInServer.Response.json(open.length() == 0 ? "{\"code\":\"200\",\"status\":\"No referral\"}" : open.toString());
        });
    }

    /* A friend with deviceId installed packageId through referralCode, worth points. */
    public static void addReferral(String referralCode, String packageId, String points, String deviceId) {
        synchronized (referrals) {
            JSONObject row = new JSONObject();
            try {
                row.put("id", String.valueOf(referrals.size() + 1));
                row.put("referral_code", referralCode);
                row.put("package_id", packageId);
                row.put("isreferral", false);
                row.put("points", points);
                row.put("device_id", deviceId);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            referrals.add(row);
        }
    }

    public static void clear() {
        synchronized (referrals) {
            referrals.clear();
        }
    }
}
