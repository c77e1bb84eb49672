/*
 * Wraps a Volley GET request whose result is the raw response body as a byte array, used by the
 * download helpers in this package. A caller builds it with a URL and an error listener, registers
 * the success listener through onDownload, may raise the priority and fill headers(), then queues
 * it. Volley calls parseNetworkResponse, which records the HTTP status code, and then
 * deliverResponse, which hands the bytes to the registered listener.
 */
package com.greedygame.android.network.requests.download_requests;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.network.RequestHeaders;
import com.greedygame.android.network.RequestParams;

import java.util.Map;

/**
 * Request class to handle the raw download request
 */
public class DownloadRequest extends Request<byte[]> {

    private Request.Priority requestPriority = Request.Priority.NORMAL;
    private final RequestParams params;
    private final RequestHeaders headers;
    private Response.Listener<byte[]> mListener = null;
    private int mStatusCode;

    public DownloadRequest(String url, Response.ErrorListener errorListener) {
        // Method code 0 is Volley's GET. The retry policy takes the shared timeout, attempt count
        // and backoff factor, and caching is off, so each queued request goes to the network.
        super(0, url, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(RequestConstants.VOLLEY_REQ_EXPIRY_MS, RequestConstants.VOLLEY_RETRY_ATTEMPTS, RequestConstants.VOLLEY_INCREMENT_FACTOR));
        setShouldCache(false);
        headers = new RequestHeaders();
        params = new RequestParams();
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // If onDownload was never called, the downloaded bytes are dropped without any notice.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers.getHeaderMap();
    }

    public RequestHeaders headers() {
        return headers;
    }

    public RequestParams params() {
        return params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The status code stays 0 until a response has been parsed.
        mStatusCode = response.statusCode;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    public int getStatusCode() {
        return mStatusCode;
    }


    @Override
    public Request.Priority getPriority() {
        return requestPriority;
    }

    public void setPriority(Request.Priority priority) {
        requestPriority = priority;
    }

    public void onDownload(Response.Listener<byte[]> listener) {
        this.mListener = listener;
    }

}
