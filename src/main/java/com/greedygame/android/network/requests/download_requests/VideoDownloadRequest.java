/*
 * Fetches a video file by URL and saves it in unit storage, under the file name taken from the
 * URL. submit queues a DownloadRequest at Volley's default priority with no extra headers. The
 * success listener writes the bytes and deletes the file if writing throws, while the error
 * listener only logs. No result is passed back to any caller.
 */
package com.greedygame.android.network.requests.download_requests;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.network.VolleyMan;
import com.greedygame.android.utilities.FileUtils;

import java.io.File;

/**
 * A class to download the video file
 */
public class VideoDownloadRequest {

    private Response.Listener<byte[]> reportSuccess;
    private Response.ErrorListener reportError;
    private DownloadRequest downloadRequest;
    private String mVideoUrl;

    public VideoDownloadRequest(String videoUrl) {
        this.mVideoUrl = videoUrl;
        init();
    }

    private void init() {

        reportSuccess = new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                // The target name comes only from the URL's file name, so two URLs that end in the
                // same file name write to the same local file.
                String fileName = FileUtils.getFileName(mVideoUrl);
                String localpath = CampaignManager.getInstance().getUnitLocalPath(fileName);
                Logger.getLogger().i("[9.8.1]Video Downloaded");
                try {
                    FileUtils.download(response, localpath);
                } catch (Exception e) {
                    // Any exception during the write removes the partly written file, so no
                    // incomplete video stays at the path.
                    FileUtils.delete(new File(localpath));
                }

            }
        };
        reportError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.getLogger().e("[9.8.2]Error Video Download", volleyError);
            }
        };
    }

    public void submit() {
        downloadRequest = new DownloadRequest(mVideoUrl, reportError);
        downloadRequest.onDownload(reportSuccess);

        VolleyMan.getInstance().addToRequestQueue(downloadRequest);
    }
}
