/*
 * Downloads one unit's file. getURL builds the delivery address from device parameters, the
 * incoming theme, the game profile id and the unit id, and submit queues a Volley DownloadRequest
 * at immediate priority. The success listener writes the bytes to the unit's local path, but only
 * if that path resolves inside the unit folder. Each listener branch ends in one onDone call on
 * the job passed to the constructor, with false on a network error, a rejected path or a failed
 * write.
 */
package com.greedygame.android.network.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.network.AdDownloader;
import com.greedygame.android.network.RequestParams;
import com.greedygame.android.network.VolleyMan;
import com.greedygame.android.utilities.FileUtils;
import com.greedygame.android.utilities.NetworkUtilities;
import com.greedygame.android.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class UnitDownloadRequest {
    private String unitId = null;
    private AdDownloader.UDInterfaceJob unitDInterface = null;
    private Logger logger;
    private DownloadRequest downloadRequest;
    private Response.Listener<byte[]> reportSuccess;
    private Response.ErrorListener reportError;

    public UnitDownloadRequest(String unit, AdDownloader.UDInterfaceJob unitDInterface) {
        this.unitId = unit;
        this.unitDInterface = unitDInterface;
        init();
    }

    /**
     * Runs from the constructor, so both listeners exist before submit hands them to the request.
     * They capture unitId and the job, so one instance serves one download.
     */
    private void init() {
        logger = Logger.getLogger();
        reportSuccess = new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                boolean success = false;
                String out = CampaignManager.getInstance().getUnitLocalPath(unitId);
                // Rejects a unit id whose local path escapes the unit folder, before any bytes are
                // written.
                if (!isInsideUnitFolder(out)) {
                    logger.d("[9.7.2] Unit DownloadRequest Error : unitid: "+unitId);
                    unitDInterface.onDone(false);
                    return;
                }
                try {
                    success = FileUtils.download(response, out);

                } catch (IOException e) {
                    // A failed write may leave a partial file, so it is deleted before false is
                    // reported.
                    FileUtils.delete(new File(out));
                    logger.d("[9.7.1] IOException while downloading native unit :" + unitId);
                    unitDInterface.onDone(false);
                    return;
                }
                logger.d("[9.7.1] Unit DownloadRequest Success : unitid: "+unitId);
                unitDInterface.onDone(success);
            }
        };
        reportError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logger.d("[9.7.2] Unit DownloadRequest Error : unitid: "+unitId);
                unitDInterface.onDone(false);
            }
        };
    }

    /**
     * Compares canonical paths, so "..", symbolic links and repeated separators are resolved
     * first. The separator is appended so that base /data/units does not accept /data/units2/x.
     * With prefix /data/units/ only paths below it pass, and the base folder itself fails. Any
     * IOException or runtime exception counts as outside.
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

    public void submit() {

        // The URL is built at submit time, so it uses the theme and profile id current at that
        // moment.
        String unitUrl = getURL();
        downloadRequest = new DownloadRequest(unitUrl, reportError);
        downloadRequest.onDownload(reportSuccess);
        downloadRequest.setPriority(Request.Priority.IMMEDIATE);
        NetworkUtilities.setDefaultHeaders(downloadRequest.headers());
        VolleyMan.getInstance().addToRequestQueue(downloadRequest);
    }


    public String getURL() {
        RequestParams requestParams = new RequestParams();
        requestParams.set("d", NetworkUtilities.getParams("d"));
        requestParams.set("screen", NetworkUtilities.getParams("screen"));
        requestParams.set("ct", NetworkUtilities.getParams("ct"));

        // Stays null if encoding fails, and the URL is then sent without a query string.
        String params = null;
        try {
            params = requestParams.urlGETFormat();
        } catch (UnsupportedEncodingException e) {
            logger.e("[9.7.3] UnsupportedEncException URL creation FloatAd ", e);
        }

        // Only spaces in the unit id are escaped. The theme is inserted as returned.
        String endpoint = String.format("delivery/%s/%s", CampaignManager.getInstance().getIncomingTheme(),unitId.replace(" ","%20"));
        if (!StringUtils.isNullOrEmpty(params))
            endpoint += "?" + params;

        return "https://api.sdk-vendor.example/v1.5/" + GreedyGameAgent.getInstance().getGameProfileId() + "/" + endpoint;

    }

    public interface UnitDownloadListenerInterface {
        void onDone(boolean success);
    }
}
