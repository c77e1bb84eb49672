/*
 * Fetches a URL with a GET and hands back the raw response body as bytes. Callers build it with an
 * error listener, attach a success listener with onDone-style onDownload, may raise its priority
 * and add headers, then queue it. Responses are never cached, and the status code of the last
 * parsed response is kept for getStatusCode.
 */
package com.greedygame.android.network.requests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.network.RequestHeaders;
import com.greedygame.android.network.RequestParams;

import java.util.Map;

public class DownloadRequest extends Request<byte[]> {
    private final RequestHeaders  headers;
    private final RequestParams params;
    /**
     * Set only through onDownload; if it is still null when a response arrives, the bytes are
     * dropped without any callback.
     */
    private Response.Listener<byte[]> mListener;
    private Priority requestPriority = Priority.NORMAL;
    private int mStatusCode;

    public DownloadRequest(String url, Response.ErrorListener listener) {
        super(Method.GET, url, listener);
        this.setRetryPolicy(
                new DefaultRetryPolicy(
                        RequestConstants.VOLLEY_REQ_EXPIRY_MS,
                        RequestConstants.VOLLEY_RETRY_ATTEMPTS,
                        RequestConstants.VOLLEY_INCREMENT_FACTOR)
        );
        this.setShouldCache(false);
        this.headers = new RequestHeaders();
        this.params = new RequestParams();
    }

    @Override
    protected void deliverResponse(byte[] response) {
        if(mListener!=null){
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
        // Recorded before the body is wrapped so getStatusCode matches this response; it stays 0
        // until a response has been parsed.
        mStatusCode = response.statusCode;
        return Response.success(response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public Priority getPriority() {
        return requestPriority;
    }

    public void setPriority(Priority priority) {
        requestPriority = priority;
    }

    public void onDownload(Response.Listener<byte[]> listener) {
        this.mListener = listener;
    }
}
