/*
 * Describes one HTTP request that NetworkRequestWorker turns into a connection: public fields hold
 * the URL, method, body and timeout, while headers and query parameters sit in insertion-ordered
 * maps. getCompleteRequestUrl rebuilds the final URL from the base and the encoded parameters on
 * every call.
 */
package com.zalteza.zapr.basesdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: base URL, optional query parameters, method, headers and POST body.
 */
public class GenericHttpRequest {

    public String requestBaseUrl;
    public String httpMethod = "GET";
    public String postData;
    public int timeoutMs = 15000;
    private final Map<String, String> requestHeaders = new LinkedHashMap<>();
    private final Map<String, String> queryParams = new LinkedHashMap<>();

    public void addRequestHeader(String name, String value) {
        // Pairs with a null name or value are dropped, so the header map never holds nulls when
        // the worker copies it into the connection.
        if (name != null && value != null) {
            requestHeaders.put(name, value);
        }
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void addQueryParam(String name, String value) {
        queryParams.put(name, value);
    }

    public String getCompleteRequestUrl() {
        if (queryParams.isEmpty()) {
            return requestBaseUrl;
        }
        StringBuilder sb = new StringBuilder(requestBaseUrl);
        // Example: base "/a?x=1" plus k=v gives "/a?x=1&k=v", while a base without '?' gives
        // "/a?k=v".
        sb.append(requestBaseUrl.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> e : queryParams.entrySet()) {
            if (!first) sb.append('&');
            first = false;
            try {
                sb.append(java.net.URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(java.net.URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ignored) {
            }
        }
        return sb.toString();
    }
}
