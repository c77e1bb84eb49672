/*
 * Stand-in for the subscription server (reward-gs; the code's one setting is
 * CheckUserSubscription.CHECK_URL = baseUrl() + PATH). GET PATH?device_id&package_name&subscription_id
 * answers {"status":"Success"} when a subscription to that id was posted for that device, else
 * {"status":"Subscription not Found"} ({"status":"Failure"} without device_id or subscription_id), with
 * the "email_id" the server holds for the device (setEmail, or the last one posted; "" if none).
 * POST PATH (form: token, device_id, package_name, subscription_id, start_time_millis, auto_renewing,
 * order_id, email_id, utm_source, nz_id) keeps one subscription per purchase token:
 * {"status":"200","message":"Added Successfully!"} the first time, "Duplicate Subscription" after.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SubscriptionRoutes {

    public static final String PATH = "/reward-gs/api/v1/subscription";

    private static final List<Map<String, String>> subscriptions = new ArrayList<Map<String, String>>();
    private static final Map<String, String> emails = new ConcurrentHashMap<String, String>();

    public static void register(StandInServer s) {
        s.route("GET", PATH, r -> {
            String device = r.query.get("device_id");
            String id = r.query.get("subscription_id");
            JSONObject answer = new JSONObject();
            if (device == null || device.isEmpty() || id == null || id.isEmpty()) {
                return StandInServer.Response.json(answer.put("status", "Failure").toString());
            }
            answer.put("status", find("device_id", device, id) != null ? "Success" : "Subscription not Found");
            answer.put("email_id", emails.containsKey(device) ? emails.get(device) : "");
            return StandInServer.Response.json(answer.toString());
        });
        s.route("POST", PATH, r -> {
            Map<String, String> form = r.form();
            String message;
            synchronized (subscriptions) {
                if (find("token", form.get("token"), form.get("subscription_id")) != null) {
                    message = "Duplicate Subscription";
                } else {
                    subscriptions.add(form);
                    if (form.get("email_id") != null && !form.get("email_id").isEmpty()) {
                        emails.put(form.get("device_id"), form.get("email_id"));
                    }
                    message = "Added Successfully!";
                }
            }
            return StandInServer.Response.json(new JSONObject().put("status", "200").put("message", message).toString());
        });
    }

    /* The server already holds this subscription (e.g. posted from the user's other device). */
    public static void addSubscription(String deviceId, String subscriptionId, String token) {
        Map<String, String> row = new ConcurrentHashMap<String, String>();
        row.put("device_id", deviceId);
        row.put("subscription_id", subscriptionId);
        row.put("token", token);
        synchronized (subscriptions) {
            subscriptions.add(row);
        }
    }

    public static void setEmail(String deviceId, String email) {
        emails.put(deviceId, email);
    }

    /* The subscription posted with key = value for subscriptionId, or null. */
    public static Map<String, String> find(String key, String value, String subscriptionId) {
        synchronized (subscriptions) {
            for (Map<String, String> row : subscriptions) {
                if (value != null && value.equals(row.get(key)) && String.valueOf(subscriptionId).equals(row.get("subscription_id"))) {
                    return row;
                }
            }
        }
        return null;
    }
}
