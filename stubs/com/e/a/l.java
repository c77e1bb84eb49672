/*
 * Stand-in for the TreasureData analytics client, under the obfuscated name the code calls
 * (b: use the default API key, a: add an event to a database table, c: upload). Events are kept in
 * memory; an upload moves the added events to the uploaded list.
 */
package com.e.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class l {

    public static final List<Map<String, Object>> uploaded = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private final List<Map<String, Object>> pending = new ArrayList<Map<String, Object>>();

    public l(Context context, String apiKey) {
    }

    public static void b() {
    }

    public void a(String database, String table, Map<String, Object> record) {
        Map<String, Object> event = new HashMap<String, Object>(record);
        event.put("#database", database);
        event.put("#table", table);
        pending.add(event);
    }

    public void c() {
        uploaded.addAll(pending);
        pending.clear();
    }
}
