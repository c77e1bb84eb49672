/*
 * Holds what NetworkRequestWorker read back; getResponseText decodes the raw body as UTF-8 and
 * gives null when no body was read.
 */
package com.zalteza.zapr.basesdk.net;

import java.util.Map;

public class GenericHttpResponse {
    public int statusCode;
    public String contentType;
    public byte[] responseData;
    public Map<String, java.util.List<String>> headers;

    public String getResponseText() {
        try {
            return responseData == null ? null : new String(responseData, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
