package com.greedygame.android.network.requests;

import com.android.volley.Request.Method;
import com.android.volley.Request.Priority;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.network.RequestHeaders;
import com.greedygame.android.network.RequestParams;
import com.greedygame.android.network.VolleyMan;
import com.greedygame.android.sql.DungeonInterface;
import com.greedygame.android.sql.DungeonMaster;
import com.greedygame.android.utilities.NetworkUtilities;
import com.greedygame.android.utilities.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Base for queued network calls. submit() builds the Volley request, records it with DungeonMaster
 * when shouldAddToDB() is true, and handles retries in mErrorListener.
 */
public abstract class NetworkRequest implements DungeonInterface, Serializable {

    private static final long serialVersionUID = 1416417011548091839L;

    private Logger logger;

    private PriorityRequest mPriorityRequest;
    /**
     * The token stays 0 when the request is not stored, so the dequeue and update calls then
     * receive 0.
     */
    private long dbToken;          //token to uniquely identify request on db

    private int retryCount;
    private long timestamp;
    private boolean shouldAddToDB;

    public NetworkRequest() {
        logger = Logger.getLogger();
        dbToken = 0;
        retryCount = 0;
        // Fixed at construction, and reported as the event time for every attempt.
        timestamp = System.currentTimeMillis();
        shouldAddToDB = true;
    }

    /**
     * Creates a PriorityRequest Object from the Network Request using the information
     * provided by this model class objects
     * <p/>
     * Runs the request on the RequestQueue of VolleyMan
     */
    public void submit() {
        String urlBase = getURL();
        if (StringUtils.isNullOrEmpty(urlBase)) {
            // No request is sent and no DB entry is made, so neither onSuccess nor onError will
            // fire.
            logger.d("[9.6.3] Network Request URL came out null or empty. Not running task. Do not expect callbacks");
        } else {

            int reqType = getRequestMethod();
            JSONObject jsonObject = new JSONObject();
            RequestParams requestParams = new RequestParams();

            if (reqType == Method.GET) {
                modifyParams(requestParams);

                try {
                    // When encoding fails, the URL keeps only the base plus "?" and is still sent.
                    urlBase = urlBase + "?" + requestParams.urlGETFormat();
                } catch (UnsupportedEncodingException e) {
                    logger.e("[9.6.1] Could not encode the URL", e);
                }
            } else {
                modifyPOSTParams(requestParams);
                jsonObject = requestParams.getJSON();
            }


            // GET requests carry an empty JSON body, and the parameters are kept on the request
            // for getExtras().
            mPriorityRequest = new PriorityRequest(
                    reqType, urlBase, jsonObject, mRequestSuccess, mErrorListener);
            mPriorityRequest.setParams(requestParams);
            RequestHeaders reqHeaders = mPriorityRequest.headers();
            NetworkUtilities.setDefaultHeaders(reqHeaders);
            // Subclass headers are applied after the default headers, so a subclass can override
            // them.
            modifyHeaders(reqHeaders);
            mPriorityRequest.setPriority(getRequestPriority());


            logger.d("[9.6.2] URL : " + urlBase);

            if (shouldAddToDB()) {
                // The request is stored before it is queued, so the token is in place before any
                // callback can use it.
                dbToken = DungeonMaster.getInstance().enqueue(this);
            }
            VolleyMan.getInstance().addToRequestQueue(mPriorityRequest);
        }
    }

    /**
     * Method to denote whether the request should be maintained on the Dungeon or not
     *
     * @return if True the request will be written to SQLite if False then the request will not be written
     */
    public boolean shouldAddToDB() {
        return shouldAddToDB;
    }

    private Listener<JSONObject> mRequestSuccess = new Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            logger.d("[8.2] Network Request completed successfully");
            // The DB record is cleared before onSuccess runs, which the onSuccess contract relies
            // on.
            DungeonMaster.getInstance().updateSyncedAndDequeue(dbToken, System.currentTimeMillis());
            onSuccess(response.toString());

        }
    };

    private ErrorListener mErrorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse != null) {
                // The error body is decoded with the platform default charset and used only for
                // logging.
                String errorBody = new String(error.networkResponse.data);
                logger.d("[8.2] URL Network Request had error. Current Retry count : " + retryCount
                        + errorBody);
            }
            retryCount++;
            // The same Volley request object is queued again. With getMaxRetry() at 10 there are
            // 10 attempts in total, then the DB record is removed and onError is called.
            if (retryCount < getMaxRetry()) {
                VolleyMan.getInstance().addToRequestQueue(mPriorityRequest);
                DungeonMaster.getInstance().updateTries(dbToken);
            } else {
                DungeonMaster.getInstance().dequeue(dbToken);
                onError(error);
            }
        }
    };

    @Override
    public String getExtras() {
        // The parameters are changed in place on the live request, and mPriorityRequest must be
        // non-null, so this must only be called after submit().
        if (getEventName().equals(RequestConstants.EventType.DEATHSTAR.toString())) {
            mPriorityRequest.params().remove("event");
        }
        if (getEventName().equals(RequestConstants.EventType.BEACON_SESSION.toString())) {
            mPriorityRequest.params().remove("theme_id");
        }
        return mPriorityRequest.params().toString();

    }

    public int getMaxRetry() {
        return RequestConstants.REQUEST_RETRY_DEFAULT;
    }


    /**
     * Callback for Success case.
     * Please note that this will be invoked only after the network task has been successful and
     * the records have been cleared from the offline storage
     *
     * @param response The Response String that was returned after completing the network request
     */
    public abstract void onSuccess(String response);

    /**
     * Callback for Error case
     *
     * @param error VolleyError
     */
    public abstract void onError(VolleyError error);

    /**
     * Returns the RequestMethod. It is either 0 or 1 according to the method of the request
     *
     * @return Integer Value. 0 is for Request.Method.GET and 1 is for request is POST
     */
    public int getRequestMethod() {
        return Method.GET;
    }

    public abstract String getURL();

    /**
     * Modify the headers of this PriorityRequest
     */
    public void modifyHeaders(RequestHeaders requestHeaders) {
        //To be overriden only if required by subclass
    }

    /**
     * Modify the params of this PriorityRequest
     */
    public void modifyParams(RequestParams request) {
        //To be overriden only if required by subclass
    }

    /**
     * Modify the post params.
     */
    public void modifyPOSTParams(RequestParams requestParams) {
        //To be overridden
    }

    @Override
    public long getEventTime() {
        return timestamp;
    }

    /**
     * To determine which type of requests have more priority.
     *
     * @return Priority Priority type of the request
     */
    public Priority getRequestPriority() {
        return Priority.NORMAL;
    }
}
