/*
 * Receives a post's HTTP status, -1 when no response came, and its reply JSON, never null.
 */
package com.talvonix.android;

import org.json.JSONObject;

public interface ResponseCallback {
    void onResponse(int statusCode, JSONObject json);
}
