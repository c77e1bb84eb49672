/*
 * Wraps each CommonRequest in a Volley request that yields the raw status code and body, with a
 * fixed timeout, no retries and no caching, then sends the outcome through onResult or onError
 * back to the request's internal observer. One instance per application context owns the queue;
 * networkCall is the only way in, and destroyAllRequests cancels whatever is still pending.
 * Requests carrying a row id come from the offline store, so they are never stored again and never
 * start a sync from here. Delivered responses and HTTP errors other than a handled 401 share
 * onResult, while failures with no response take their own path and report code -1.
 */
package in.co.cc.nsdk.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import in.co.cc.nsdk.db.MySQLiteHelper;
import in.co.cc.nsdk.network.observers.NetworkObserver;
import in.co.cc.nsdk.sync.SyncService;
import in.co.cc.nsdk.sync.SyncTask;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends CommonRequests through one Volley queue and reports each result to the request's internal
 * observer (a NetworkObserver) with the status code, the body and the request's apiIndex. A 401
 * goes to the observer's onTokenExpired instead. A persistent request that cannot reach the
 * server (offline, or no answer) is kept in the offline queue; once a request gets through again,
 * SyncService is started to replay the queue.
 */
public class VolleyHelper {

    /**
     * Per-attempt timeout in milliseconds for every request; it is public and mutable, and each
     * request reads it when networkCall builds it.
     */
    public static int DEFAULT_TIMEOUT_MS = 15000;

    /**
     * The single shared instance, replaced by getInstance when the application context differs.
     */
    private static VolleyHelper sInstance;
    private final Context mContext;
    private final RequestQueue mRequestQueue;

    private VolleyHelper(Context context) {
        // The singleton holds the application context, so an Activity passed in is not kept alive
        // by it.
        mContext = context.getApplicationContext();
        // Volley.newRequestQueue creates and starts the queue, so requests added later run with no
        // further setup.
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * Synchronized so two threads can't both build an instance. The check compares the application
     * context by identity, so any Activity of the same app reuses the instance; a different
     * application context gets a new instance with a fresh queue.
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new VolleyHelper(context);
        }
        return sInstance;
    }

    /**
     * Sends the request now, with one exception: a new persistent request made while offline is
     * stored for later instead, and no observer callback is made at that point.
     */
    public void networkCall(final CommonRequest commonRequest) {
        // A persistent request made offline waits in the queue; a queued one (with a row id) is
        // already there.
        if (commonRequest.isPersist() && commonRequest.getId() == null && !NetworkUtil.isConnected(mContext)) {
            queue(commonRequest);
            return;
        }
        NLog.d("networkCall " + commonRequest);
        SdkRequest request = new SdkRequest(commonRequest);
        // Zero retries means a slow server fails once, after about 15000 ms, and reaches onError
        // with no networkResponse; for a new persistent request that means it is queued.
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so a repeated call always goes to the server.
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    public void destroyAllRequests() {
        // A filter that accepts every request cancels all pending ones, and Volley then delivers
        // neither a response nor an error for them.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * Stores the request as a row in the local SQLite store; onResult checks that store's row
     * count before starting a sync.
     */
    private void queue(CommonRequest commonRequest) {
        MySQLiteHelper.getInstance(mContext).addRequest(commonRequest);
    }

    /**
     * The common end for a delivered response (success true) and for an HTTP error that is not a
     * handled 401 (success false). For example, a 404 with an HTML page reaches the observer as
     * (false, 404, page text, apiIndex, externalObserver).
     */
    private void onResult(CommonRequest commonRequest, boolean success, int statusCode, String body) {
        NLog.d("Response " + statusCode + " for " + commonRequest.getApiIndex() + ": " + body);
        if (commonRequest.getInternalObserver() instanceof NetworkObserver) {
            ((NetworkObserver) commonRequest.getInternalObserver()).onApiResponse(success, statusCode, body,
                    commonRequest.getApiIndex(), commonRequest.getExternalObserver());
        } else {
            // Without a NetworkObserver the result is only logged, but the sync check below still
            // runs.
            NLog.e("No NetworkObserver for " + commonRequest.getApiIndex());
        }
        // The server answered, so anything left in the offline queue can be replayed now.
        if (commonRequest.getId() == null && !SyncTask.getInstance(mContext, null).isSyncing()
                && MySQLiteHelper.getInstance(mContext).getCount() > 0) {
            // Skipped for replayed requests (non-null id) and while a sync is running, so the
            // answers to a replay don't each start another sync.
            SyncService.startService(mContext);
        }
    }

    /**
     * Splits Volley failures three ways: no response at all (timeout or no connection); a 401,
     * which goes to onTokenExpired with no onResult; and any other status, which goes on through
     * onResult with success false.
     */
    private void onError(CommonRequest commonRequest, VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            // No answer from the server.
            if (commonRequest.isPersist() && commonRequest.getId() == null) {
                queue(commonRequest);
            }
            // The observer gets code -1 and the error's string form as the body; unlike onResult,
            // no sync starts here, because the server was not reached.
            if (commonRequest.getInternalObserver() instanceof NetworkObserver) {
                ((NetworkObserver) commonRequest.getInternalObserver()).onApiResponse(false, -1, String.valueOf(error),
                        commonRequest.getApiIndex(), commonRequest.getExternalObserver());
            }
            return;
        }
        // A 401 goes to onTokenExpired only when the observer is a NetworkObserver; otherwise it
        // falls through to onResult like any other error status.
        if (response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                && commonRequest.getInternalObserver() instanceof NetworkObserver) {
            ((NetworkObserver) commonRequest.getInternalObserver()).onTokenExpired(commonRequest);
            return;
        }
        onResult(commonRequest, false, response.statusCode, bodyOf(response));
    }

    /**
     * Decodes the body with the charset named in the Content-Type header, or UTF-8 when none is
     * named; a missing body gives an empty string. If the named charset isn't supported, the
     * platform default charset is used instead of failing.
     */
    private static String bodyOf(NetworkResponse response) {
        if (response.data == null) {
            return "";
        }
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    /**
     * A request whose answer is the status code and the body text.
     */
    private class SdkRequest extends Request<NetworkResponse> {
        /**
         * The request being sent; every override below reads from it when Volley asks, so headers,
         * params and body are taken at send time.
         */
        private final CommonRequest commonRequest;

        SdkRequest(final CommonRequest commonRequest) {
            // The error listener leads to the outer onError; success takes the deliverResponse
            // path instead of a Response.Listener.
            super(commonRequest.getRequestType(), commonRequest.getUrl(), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onError(commonRequest, error);
                }
            });
            this.commonRequest = commonRequest;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // A missing header map becomes an empty one, so Volley always gets a map to copy.
            return commonRequest.getHeaders() == null ? new HashMap<String, String>() : commonRequest.getHeaders();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Form parameters, which Volley's default body uses only when no JSON data is set.
            return commonRequest.getParam();
        }

        @Override
        public String getBodyContentType() {
            // JSON data takes priority over form params, and getBody makes the same choice, so the
            // content type and the body always agree.
            if (commonRequest.getJsonData() != null) {
                return "application/json; charset=utf-8";
            }
            return super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (commonRequest.getJsonData() != null) {
                try {
                    return commonRequest.getJsonData().toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
            return super.getBody();
        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            // Passes the raw response through as it is, with no cache entry; decoding happens
            // later, in bodyOf, from deliverResponse.
            return Response.success(response, null);
        }

        @Override
        protected void deliverResponse(NetworkResponse response) {
            // Volley calls this only when no error occurred, so success is always true on this
            // path.
            onResult(commonRequest, true, response.statusCode, bodyOf(response));
        }
    }
}
