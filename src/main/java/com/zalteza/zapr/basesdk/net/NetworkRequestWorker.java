/*
 * Performs one blocking HTTP exchange with HttpURLConnection on whatever thread runs it. It
 * applies the request's method, timeout and headers, writes a UTF-8 body for POST, reads the whole
 * body into memory and hands the filled GenericHttpResponse to the listener; any exception becomes
 * a NetworkError, and finally always disconnects.
 */
package com.zalteza.zapr.basesdk.net;

import com.zalteza.zapr.basesdk.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs one request on the pool and reports the response, or a network error (1002), to its
 * listener. HTTP error statuses come back as responses with their status code.
 */
public class NetworkRequestWorker implements Runnable {

    private static final String TAG = "NetworkRequestWorker";
    private final GenericHttpRequest request;
    private final NetworkRequestListener listener;

    public NetworkRequestWorker(GenericHttpRequest request, NetworkRequestListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getCompleteRequestUrl()).openConnection();
            connection.setRequestMethod(request.httpMethod);
            // The same timeoutMs bounds connecting and each single read, so a slow body can take
            // longer than timeoutMs in total.
            connection.setConnectTimeout(request.timeoutMs);
            connection.setReadTimeout(request.timeoutMs);
            for (Map.Entry<String, String> h : request.getRequestHeaders().entrySet()) {
                connection.setRequestProperty(h.getKey(), h.getValue());
            }
            // A body is sent only for POST with non-null postData; setDoOutput has to be called
            // before getOutputStream.
            if ("POST".equals(request.httpMethod) && request.postData != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(request.postData.getBytes("UTF-8"));
                out.close();
            }
            GenericHttpResponse response = new GenericHttpResponse();
            response.statusCode = connection.getResponseCode();
            response.contentType = connection.getContentType();
            response.headers = connection.getHeaderFields();
            // Statuses of 400 and above are read from getErrorStream because getInputStream throws
            // for them; the error stream may be null, leaving responseData null.
            InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                // Copies in 4096-byte chunks until read returns -1, so a 3000-byte body leaves
                // responseData holding exactly 3000 bytes.
                while ((n = in.read(b)) > 0) {
                    buffer.write(b, 0, n);
                }
                in.close();
                response.responseData = buffer.toByteArray();
            }
            Log.d(TAG, "Response " + response.statusCode + " from " + request.getCompleteRequestUrl());
            if (listener != null) {
                listener.onNetworkRequestComplete(response, request);
            }
        } catch (Exception e) {
            Log.e(TAG, "Request failed: " + e);
            if (listener != null) {
                listener.onNetworkErrorOccurred(new NetworkError(1002, "Network error: " + e.getMessage()), request);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
