/*
 * A chained builder over one JSONObject: every setter goes through put, which swallows
 * JSONException and returns this. build returns the live object, not a copy, so later puts change
 * what was already built.
 */
package in.co.cc.nsdk.model.notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the body of POST /notifications: {"title", "message", "topic"?, "data"?}.
 */
public class PostNotification {
    private final JSONObject json = new JSONObject();

    public static PostNotification newInstance() {
        return new PostNotification();
    }

    public PostNotification put(String key, Object value) {
        try {
            // A null value removes the key, as JSONObject.put does with null, so a null topic
            // leaves "topic" out.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PostNotification setTitle(String title) {
        return put("title", title);
    }

    public PostNotification setMessage(String message) {
        return put("message", message);
    }

    public PostNotification setTopic(String topic) {
        return put("topic", topic);
    }

    public JSONObject build() {
        return json;
    }
}
