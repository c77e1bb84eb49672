/*
 * Sends one JSON POST per call on the calling thread and always ends by calling back once with the
 * status and whatever JSON came back. Every failure is folded into status -1 or an empty object
 * rather than thrown to the caller.
 */
package com.talvonix.android;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/* Posts JSON to the install-tracking server; baseUrl is the server's setting. */
public class TokenUploader {
    public static String baseUrl = "https://api.talvonix.example/v1/";

    public static void upload(JSONObject request, ResponseCallback callback) {
        // Posts to the token path under baseUrl.
        post("token", request, callback);
    }

    static void post(String path, JSONObject request, ResponseCallback callback) {
        // Stays -1 if the request fails before a status is read.
        int status = -1;
        JSONObject json = new JSONObject();
        try {
            // The path is appended as is, so baseUrl must end with a slash: the default plus
            // register gives the v1/register endpoint.
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connect and read each wait up to 15 seconds, so one call can block for about 30
            // seconds; as blocking network work, it must stay off the main thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            status = connection.getResponseCode();
            // Codes of 400 and above carry their body on the error stream, which may be null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                in.close();
                String text = body.toString("UTF-8");
                // Only a body starting with '{' is parsed; a parse error leaves json empty but
                // keeps the status already read, so the callback can get 200 with an empty object.
                if (text.trim().startsWith("{")) {
                    json = new JSONObject(text);
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            AppLog.logException("request " + path + " failed", e);
        }
        // This sits outside the try, so the callback also runs after a failure.
        callback.onResponse(status, json);
    }
}
