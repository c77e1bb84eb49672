/*
 * A fluent builder: the setters and property adders return this, properties collect in one
 * JSONObject, and build wraps them with the name, an optional category and the current time in
 * milliseconds.
 */
package in.co.cc.nsdk.model.event;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the body of POST /events: {"event", "category", "properties", "timestamp"}.
 */
public class EventBuilder {

    private String name;
    private String category;
    /**
     * The same object goes into every build from this builder, so two built events share one
     * properties object.
     */
    private final JSONObject properties = new JSONObject();

    public static EventBuilder getNewInstance() {
        return new EventBuilder();
    }

    public EventBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public EventBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    public EventBuilder addProperty(String key, Object value) {
        try {
            // Null becomes JSONObject.NULL so the key stays present with a null value; a repeated
            // key overwrites the earlier value.
            properties.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public EventBuilder addProperties(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                addProperty(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public JSONObject build() {
        JSONObject event = new JSONObject();
        try {
            event.put("event", name);
            // A null category leaves the key out; a null name makes put remove "event", so it is
            // absent too.
            if (category != null) {
                event.put("category", category);
            }
            event.put("properties", properties);
            // The time is taken at build, not when the builder was created.
            event.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }
}
