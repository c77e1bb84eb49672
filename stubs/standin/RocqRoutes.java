/*
 * Stand-in for the Rocq push server: keeps the push responses (tap / ping reports) the push
 * service posts to /rocq/response, form-encoded.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RocqRoutes {

    /** The posted responses' form fields, oldest first. */
    public static final List<Map<String, String>> responses = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static void register(StandInServer s) {
        s.route("POST", "/rocq/response", r -> {
            responses.add(r.form());
            return StandInServer.Response.json("{\"status\":\"ok\"}");
        });
    }
}
