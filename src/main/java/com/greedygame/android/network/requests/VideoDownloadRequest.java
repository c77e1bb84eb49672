/*
 * Fetches a video by URL and saves it in the unit folder under the file name taken from that URL.
 * Construction builds the listeners, and submit queues the request at normal priority with no
 * extra headers. Nothing is reported back: failures are only logged or, for write errors, cleaned
 * up.
 */
package com.greedygame.android.network.requests;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.network.VolleyMan;
import com.greedygame.android.utilities.FileUtils;

import java.io.File;
import java.io.IOException;

public class VideoDownloadRequest {
    private String mVideoUrl;
    private DownloadRequest downloadRequest;
    private Response.Listener<byte[]> reportSuccess;
    private Response.ErrorListener reportError;

    public VideoDownloadRequest(String videoUrl) {
        mVideoUrl = videoUrl;
        init();
    }

    private void init() {
        reportSuccess = new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                // Videos whose URLs give the same file name share one local path, so a later
                // download overwrites an earlier one.
                String fileName = FileUtils.getFileName(mVideoUrl);
                String out = CampaignManager.getInstance().getUnitLocalPath(fileName);
                Logger.getLogger().i( "[9.8.1]Video Downloaded");
                if (!isInsideUnitFolder(out)) {
                    Logger.getLogger().i("[9.8.2]Video local path outside unit folder");
                    return;
                }
                try {
                    FileUtils.download(response, out);
                } catch (Exception e) {
                    FileUtils.delete(new File(out));
                }
            }
        };
        reportError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.getLogger().e("[9.8.2]Error Video Download",error);
            }
        };
    }

    /**
     * Canonicalizes both paths and requires the target to start with the unit folder plus a
     * separator; any error while resolving counts as outside.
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
        downloadRequest = new DownloadRequest(mVideoUrl, reportError);
        downloadRequest.onDownload(reportSuccess);
        VolleyMan.getInstance().addToRequestQueue(downloadRequest);
    }
}
