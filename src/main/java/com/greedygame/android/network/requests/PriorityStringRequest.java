/*
 * A Volley string request with a settable priority and its own params and headers holders. Callers
 * fill these through params() and headers() before queueing, because Volley reads them back
 * through getParams and getHeaders when it sends. The retry policy comes from request constants,
 * and response caching is turned off.
 */
package com.greedygame.android.network.requests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.network.RequestHeaders;
import com.greedygame.android.network.RequestParams;

import java.util.HashMap;
import java.util.Map;

class PriorityStringRequest extends StringRequest {

    private Priority mPriority;
    private RequestHeaders mHeaders;
    private RequestParams mParams;

    PriorityStringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mPriority = Priority.NORMAL;
        setRetryPolicy(new DefaultRetryPolicy(
                RequestConstants.VOLLEY_REQ_EXPIRY_MS,
                RequestConstants.VOLLEY_RETRY_ATTEMPTS,
                RequestConstants.VOLLEY_INCREMENT_FACTOR));
        // With caching off, each dispatch goes to the network and never reuses a stored response.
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

    @Override
    protected Map<String, String> getParams() {
        // Volley builds the form body of POST and PUT requests from this map, so it matters only
        // for those methods.
        return mParams.getParamMap();
    }

    public RequestParams params() {
        return mParams;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return mHeaders.getHeaderMap();
    }

    public RequestHeaders headers() {
        return mHeaders;
    }
}
