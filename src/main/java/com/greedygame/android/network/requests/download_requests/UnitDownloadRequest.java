/*
 * Downloads a native unit's raw data from a base URL, with device query parameters appended, and
 * stores it at the unit's local path. It reports a single boolean to the AdDownloader job
 * interface. The constructor records the unit id, URL and callback, and init builds both Volley
 * listeners. submit builds the full URL with getURL, wraps it in an immediate-priority
 * DownloadRequest with default headers and queues it. A successful response passes on
 * FileUtils.download's result, while a network error or a failed write reports false.
 */
package com.greedygame.android.network.requests.download_requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.network.AdDownloader;
import com.greedygame.android.network.RequestParams;
import com.greedygame.android.network.VolleyMan;
import com.greedygame.android.utilities.FileUtils;
import com.greedygame.android.utilities.NetworkUtilities;
import com.greedygame.android.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A helper class to download the unit raw data
 */
public class UnitDownloadRequest {

    private Logger logger;
    /**
     * Each branch of both listeners calls onDone exactly once, so the job hears one result per
     * response or error.
     */
    private AdDownloader.UDInterfaceJob unitDInterface = null;
    private Response.Listener<byte[]> reportSuccess;
    private Response.ErrorListener reportError;
    private DownloadRequest downloadRequest;

    /**
     * Unit ID to be downloaded
     */
    private String unitId = null;
    /**
     * The baseURL from where the content has to be downloaded
     */
    private String mUrl;

    public UnitDownloadRequest(String unitId, String url, AdDownloader.UDInterfaceJob unitDInterface) {
        this.unitId = unitId;
        this.mUrl = url;
        this.unitDInterface = unitDInterface;
        init();
    }

    private void init() {
        logger = Logger.getLogger();

        reportSuccess = new Response.Listener<byte[]>() {

            @Override
            public void onResponse(byte[] response) {
                boolean result = false;
                // The path is looked up by the bare unit id, with no extension, when the response
                // arrives rather than when the request is built.
                String localpath = CampaignManager.getInstance().getUnitLocalPath(unitId);
                try {
                    // On IOException the partial file is deleted and the listener hears false
                    // once.
                    result = FileUtils.download(response, localpath);
                } catch (IOException e) {
                    // On an IOException the partly written file is deleted first, so a failed
                    // write leaves no file at the path.
                    FileUtils.delete(new File(localpath));
                    logger.d("[9.7.1] IOException while downloading native unit :" + unitId);
                    unitDInterface.onDone(false);
                    return;
                }
                logger.d("[9.7.1] Unit DownloadRequest Success : unitid: " + unitId);

                // result is whatever FileUtils.download returned, so false can also arrive here
                // without any exception.
                unitDInterface.onDone(result);
            }
        };
        reportError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                logger.d("[9.7.2] Unit DownloadRequest Error : unitid: " + unitId
                );
                unitDInterface.onDone(false);
            }
        };
    }

    /**
     * Submit the request to be downloaded
     */
    public void submit() {
        String url = getURL();
        downloadRequest = new DownloadRequest(url, reportError);
        downloadRequest.onDownload(reportSuccess);
        downloadRequest.setPriority(Request.Priority.IMMEDIATE);
        NetworkUtilities.setDefaultHeaders(downloadRequest.headers());

        VolleyMan.getInstance().addToRequestQueue(downloadRequest);
    }

    /**
     * Builds the full download URL each time it is called. For example, if urlGETFormat gives
     * a=1&b=2, the result is the base URL followed by ?a=1&b=2. When encoding yields nothing, the
     * base URL is returned unchanged.
     */
    public String getURL() {
        RequestParams param = new RequestParams();

        // Device parameters sent with every unit download
        param.set("d", NetworkUtilities.getParams("d"));
        param.set("screen", NetworkUtilities.getParams("screen"));
        param.set("ct", NetworkUtilities.getParams("ct"));

        String paramsString = null;
        try {
            paramsString = param.urlGETFormat();
        } catch (UnsupportedEncodingException e) {
            logger.e("[9.7.3] UnsupportedEncException URL creation FloatAd ", e);
        }
        // A null string here also covers the encoding failure. The request then still goes out,
        // only without query parameters.
        if (StringUtils.isNullOrEmpty(paramsString)) {
            paramsString = "";
        } else {
            paramsString = "?" + paramsString;
        }
        return (mUrl + paramsString);
    }

    public interface UnitDownloadListenerInterface {
        void onDone(boolean result);
    }

}
