/*
 * Volley JSON request with a settable priority, a fixed timeout and retry policy, no response
 * cache, and its own header and parameter holders. Volley reads getPriority and getHeaders while
 * dispatching, so priority and headers count only if they are set before the request is queued.
 */
package com.greedygame.android.network.requests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.network.RequestHeaders;
import com.greedygame.android.network.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * JSON request of a NetworkRequest: its own priority, headers and the parameters it was built
 * with. The body is the JSON given (sent for POST only).
 */
class PriorityRequest extends JsonObjectRequest {

    private Priority mPriority;
    private RequestHeaders mHeaders;
    private RequestParams mParams;

    PriorityRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        // NORMAL until setPriority is called; the queue takes higher priorities first.
        mPriority = Priority.NORMAL;
        // 0 Volley-level retries, since retrying is done by NetworkRequest's error listener.
        setRetryPolicy(new DefaultRetryPolicy(RequestConstants.VOLLEY_REQ_EXPIRY_MS, RequestConstants.VOLLEY_RETRY_ATTEMPTS, RequestConstants.VOLLEY_INCREMENT_FACTOR));
        // Every send goes to the network, never to Volley's cache.
        setShouldCache(false);
        mParams = new RequestParams();
        mHeaders = new RequestHeaders();
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    public void setParams(RequestParams params) {
        mParams = params;
    }

    public RequestParams params() {
        return mParams;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // Headers come from the live RequestHeaders, so entries added through headers() after
        // construction are included.
        return mHeaders.getHeaderMap();
    }

    public RequestHeaders headers() {
        return mHeaders;
    }
}
