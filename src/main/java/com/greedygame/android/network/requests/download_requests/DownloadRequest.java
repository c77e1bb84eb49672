package com.greedygame.android.network.requests.download_requests;

import com.c.a.a.a.e;
import com.c.a.a.d;
import com.c.a.a.i;
import com.c.a.a.l;
import com.c.a.a.n;
import com.greedygame.android.network.RequestHeaders;
import com.greedygame.android.network.RequestParams;

import java.util.Map;

/**
 * Request class to handle the raw download request
 */
public class DownloadRequest extends l<byte[]> {

    /**
     * Starts at NORMAL; the download helpers here raise it to IMMEDIATE before queueing, except
     * the video download.
     */
    private l.a_2 requestPriority = l.a_2.NORMAL;
    private final RequestParams params;
    private final RequestHeaders headers;
    private n.b_2<byte[]> mListener = null;
    private int mStatusCode;

    public DownloadRequest(String url, n.a_2 errorListener) {
        super(0, url, errorListener);
        // A 30000 ms timeout with 0 retries, so a failed or timed-out download goes straight to
        // the error listener.
        setRetryPolicy(new d(30000, 0, 1.2f));
        // Downloads are written to local files by their listeners, so the response is not kept in
        // the request cache.
        setShouldCache(false);
        headers = new RequestHeaders();
        params = new RequestParams();
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // With no listener set through onDownload, the bytes are dropped without any callback.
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
    protected n<byte[]> parseNetworkResponse(i response) {
        // Set on the network thread during parsing and read later through getStatusCode; it stays
        // 0 until a response is parsed.
        mStatusCode = response.a;
        return n.a(response.b, e.a(response));
    }

    public int getStatusCode() {
        return mStatusCode;
    }


    @Override
    public l.a_2 getPriority() {
        return requestPriority;
    }

    public void setPriority(l.a_2 priority) {
        requestPriority = priority;
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void onDownload(n.b_2<byte[]> listener) {
        this.mListener = listener;
    }

}
