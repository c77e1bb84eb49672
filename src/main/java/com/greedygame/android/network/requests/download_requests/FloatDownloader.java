/*
 * Downloads the creative file of a float ad unit into local unit storage and reports the outcome
 * through OnTaskDone. The constructor parses the asset's JSON data and reads its url and id. It
 * derives a local path from the id plus the url's extension and writes that path back into the
 * JSON under localpath. submit then either reports onDone at once, when a file already exists at
 * that path, or queues an immediate-priority DownloadRequest. That request's listeners write the
 * bytes to the path and report onDone, or report onError.
 */
package com.greedygame.android.network.requests.download_requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.greedygame.android.engagement_window.model.Asset;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.network.VolleyMan;
import com.greedygame.android.utilities.FileUtils;
import com.greedygame.android.utilities.NetworkUtilities;
import com.greedygame.android.utilities.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class responsible for downloading the float unit
 */

public class FloatDownloader {

    private OnTaskDone onFloatTaskDone = null;
    private Asset floatUnit = null;
    private String mUnitId;
    private String mLocalPath;
    private Response.ErrorListener mFloatErrorListener;
    private Response.Listener<byte[]> mFloatDownloadListener;
    private Logger mLogger = null;
    private String creativeUrl;


    /**
     * Holds the parsed asset data, and is what onDone receives as a string. It stays null when the
     * data is not valid JSON. In that case mLocalPath also stays null, so submit reports onError
     * without reading it.
     */
    JSONObject jsonObj = null;

    public FloatDownloader(Asset floatUnit, OnTaskDone onFloatTaskDone) {
        mLogger = Logger.getLogger();
        this.onFloatTaskDone = onFloatTaskDone;
        this.floatUnit = floatUnit;
        try {
            jsonObj = new JSONObject(floatUnit.getData());
            // getString throws when url is missing, which also leaves mLocalPath unset and routes
            // submit to onError.
            creativeUrl = jsonObj.getString("url");

            if (!StringUtils.isNullOrEmpty(creativeUrl)) {
                // For example, if getExtension returns png and the id is 42, the name resolved by
                // CampaignManager is 42.png.
                String extension = "." + FileUtils.getExtension(creativeUrl);
                // optString gives an empty id when the key is absent, so the file name is then
                // just the dot and extension.
                mUnitId = jsonObj.optString("id");
                mLocalPath = CampaignManager.getInstance().getUnitLocalPath(mUnitId + extension);
                jsonObj.put("localpath", mLocalPath);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        mFloatErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onFloatTaskDone.onError();
                Logger.getLogger().e("[9.5.1]  FloatAd Job ERROR response from volley.");
            }
        };

        mFloatDownloadListener = new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                handleResponse(response);
            }
        };
    }


    /**
     * Handler function for download response for float unit
     */
    private void handleResponse(byte[] response) {
        try {
            if (StringUtils.isNullOrEmpty(mLocalPath)) {
                onFloatTaskDone.onError();
            } else {
                // An IOException from the write goes to onError instead of onDone, so the caller
                // does not receive the JSON with localpath for a failed write.
                FileUtils.download(response, mLocalPath);
                onFloatTaskDone.onDone(mUnitId, jsonObj.toString());
            }
        } catch (IOException e) {
            mLogger.e("[9.5.2] IOException in handleDownloadResponse : ", e);
            onFloatTaskDone.onError();
        }
    }

    /**
     * Submit the float download request if the file does not exist
     */
    public void submit() {
        if (StringUtils.isNullOrEmpty(mLocalPath)) {
            mLogger.i("[9.5.5] Calculated local path is empty or null hence not submitting request.");
            onFloatTaskDone.onError();
        } else {
            // An existing file at the path counts as finished, so a later submit for the same id
            // and extension reuses it without a network call or any check of its contents.
            boolean fileExists = FileUtils.checkFileExists(mLocalPath);
            mLogger.i("[9.5.5] fileExits : " + fileExists);
            if (!fileExists) {
                mLogger.i("[9.5.6] Creative for Float not found : Downloading");
                DownloadRequest downloadRequest = new DownloadRequest(creativeUrl, mFloatErrorListener);
                downloadRequest.onDownload(mFloatDownloadListener);
                downloadRequest.setPriority(Request.Priority.IMMEDIATE);
                NetworkUtilities.setDefaultHeaders(downloadRequest.headers());

                // The request is built only here, after the existence check; both outcomes arrive
                // later through mFloatErrorListener or mFloatDownloadListener.
                VolleyMan.getInstance().addToRequestQueue(downloadRequest);
            } else {
                mLogger.i("[9.5.7] Creative for Float Already Downloaded");
                mLogger.d("[9.5.8] floatAdJob completed with: bannerContentID " + mUnitId);
                onFloatTaskDone.onDone(mUnitId, jsonObj.toString());
                mLogger.d("[9.5.9] FloatAdJob completed");
            }
        }
    }


    public interface OnTaskDone {
        void onDone(String unitID, String data);

        void onError();
    }
}
