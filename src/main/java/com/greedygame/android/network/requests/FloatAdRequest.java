/*
 * Fetches a float ad description for one unit and makes sure its creative is stored locally before
 * reporting completion. The base request builds the address with getURL and passes the reply text
 * to onSuccess. That method reads the creative URL and checksum and picks a local path under the
 * unit folder. It then reports done at once if the stored file already matches the checksum, or
 * queues a DownloadRequest whose listener writes the bytes there. Each path ends in a call to
 * onDone or onError on the OnTaskDone listener.
 */
package com.greedygame.android.network.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.network.RequestParams;
import com.greedygame.android.network.VolleyMan;
import com.greedygame.android.utilities.FileUtils;
import com.greedygame.android.utilities.NetworkUtilities;
import com.greedygame.android.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatAdRequest extends NetworkRequest {

    private OnTaskDone onTaskDoneListener;
    private String mUnitId;
    private Logger mLogger;
    /**
     * Shared between onSuccess and handleResponse; onSuccess adds a localpath key so the JSON
     * given to onDone says where the creative lives.
     */
    private JSONObject jsonObj;
    private Response.ErrorListener mErrorListener;
    private Response.Listener<byte[]> mDownloadListener;
    /**
     * Set by onSuccess before any download is queued, so handleResponse always writes to the path
     * chosen for this unit.
     */
    private String mLocalPath;

    public FloatAdRequest(String unitId, OnTaskDone onTaskDone) {
        mUnitId = unitId;
        onTaskDoneListener = onTaskDone;
        mLogger = Logger.getLogger();
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onTaskDoneListener.onError();
                mLogger.d("[9.5.1]  FloatAd Job ERROR");

            }
        };
        mDownloadListener = new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                handleResponse(response);
            }
        };
        
    }

    /**
     * Runs when the creative download succeeds: the bytes go to mLocalPath, then the saved JSON is
     * reported. A write failure reports only onError.
     */
    private void handleResponse(byte[] response) {
        try {
            FileUtils.download(response,mLocalPath);
            onTaskDoneListener.onDone(mUnitId, jsonObj.toString());
        } catch (IOException ioe) {
            mLogger.e("[9.5.2] IOException in handleDownloadResponse : ", ioe);
            onTaskDoneListener.onError();
        }
    }

    @Override
    public void onSuccess(String response) {
        String creativeUrl;
        String checksum;
        try {
            jsonObj = new JSONObject(response);
            creativeUrl = jsonObj.getString("creative");
            checksum = jsonObj.optString("checksum");
            // An empty creative or checksum leaves nothing to fetch or verify, so the job counts
            // as done with the JSON as received.
            if(StringUtils.isNullOrEmpty(creativeUrl)||StringUtils.isNullOrEmpty(checksum)){
                onTaskDoneListener.onDone(mUnitId,jsonObj.toString());
                mLogger.d("[9.5.3] FloatAdJob with no creatives completed" +mUnitId);
                return;
            }
            // The file is named after the unit id plus the creative's extension; if getExtension
            // gives "png", unit banner1 is stored as banner1.png.
            String extension = "." + FileUtils.getExtension(creativeUrl);
            mLocalPath =CampaignManager.getInstance().getUnitLocalPath(mUnitId + extension);
            if (!isInsideUnitFolder(mLocalPath)) {
                mLogger.d("[9.5.10] FloatAdRequest local path outside unit folder " + mUnitId);
                onTaskDoneListener.onError();
                return;
            }
            jsonObj.put("localpath", mLocalPath);
        } catch (JSONException jse) {
            onTaskDoneListener.onDone(null,null);
            mLogger.i("[9.5.4] Empty floatAdJob from response, incrementing download count "+jse.toString());
            return;
        }
        String localChecksum = FileUtils.getChecksum(mLocalPath);
        mLogger.i("[9.5.5] localChecksum = " + localChecksum +", checksum = " +checksum);
        // A match with the checksum of the file already at the path skips the download; an empty
        // local checksum always takes the download branch.
        if (!StringUtils.isNullOrEmpty(localChecksum) && checksum.equals(localChecksum) ) {
            mLogger.i("[9.5.7] Creative for Float Already Downloaded");
            mLogger.d("[9.5.8] floatAdJob completed with: bannerContentID " + mUnitId);
            onTaskDoneListener.onDone(mUnitId, jsonObj.toString());
            mLogger.d("[9.5.9] FloatAdJob completed");
        } else {
            mLogger.i("[9.5.6] Creative for Float not found : Downloading");
            DownloadRequest myReq = new DownloadRequest(creativeUrl, mErrorListener);
            myReq.onDownload(mDownloadListener);
            myReq.setPriority(Request.Priority.IMMEDIATE);
            NetworkUtilities.setDefaultHeaders(myReq.headers());
            VolleyMan.getInstance().addToRequestQueue(myReq);
        }


    }

    /**
     * Both paths are canonicalized, so a target such as base/../x.png resolves outside and fails.
     * The separator appended to the base stops a sibling folder such as base2 from passing as a
     * prefix match. Any error while resolving counts as outside.
     */
    private static boolean isInsideUnitFolder(String path) {
        try {
            String base = new File(CampaignManager.getInstance().getUnitLocalPath("")).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Failure of the description request itself; a failed creative download goes through
     * mErrorListener instead.
     */
    @Override
    public void onError(VolleyError error) {
        if (mUnitId != null) {
            mLogger.d("[9.5.10] FloatAdRequest Network Error with ID " + mUnitId);
        }
        onTaskDoneListener.onError();
    }

    @Override
    public String getURL() {
        RequestParams requestParams = new RequestParams();
        requestParams.set("d", NetworkUtilities.getParams("d"));
        requestParams.set("screen", NetworkUtilities.getParams("screen"));
        requestParams.set("ct", NetworkUtilities.getParams("ct"));
        requestParams.set("ai5", NetworkUtilities.getParams("ai5"));
        requestParams.set("ll", NetworkUtilities.getParams("ll"));
        requestParams.set("lla", NetworkUtilities.getParams("lla"));
        requestParams.set("ts", String.valueOf(getEventTime()));

        String params = null;
        try {
            params = requestParams.urlGETFormat();
        } catch (UnsupportedEncodingException e) {
            mLogger.e("[9.7.3] UnsupportedEncException URL creation FloatAd ", e);
        }

        // Produces the FLOAT address followed by /theme/unitId; if encoding failed, params is null
        // and the query string is left off.
        String endpoint = String.format(RequestConstants.API.FLOAT.getURL() + "/%s/%s", CampaignManager.getInstance().getIncomingTheme(),mUnitId);
        if (!StringUtils.isNullOrEmpty(params))
            endpoint += "?" + params;

        return endpoint;

    }

    @Override
    public void modifyPOSTParams(RequestParams params) {
    }

    @Override
    public String getEventName() {
        return RequestConstants.EventType.FLOAT.toString();
    }
    @Override
    public int getOffline() {
        return CampaignManager.getInstance().getOfflineThemeActive() ? 1 : 0;
    }

    @Override
    public boolean shouldAddToDB() {
        return false;
    }

    /**
     * onDone gets the unit id and final JSON, or two nulls when the reply could not be parsed;
     * onError carries no detail.
     */
    public interface OnTaskDone {
        void onDone(String unitId, String response);
        void onError();
    }
}
