/*
 * Keeps one VideoFrame per unit id in static maps shared across the process. When it creates a
 * frame, it starts a download of the frame's video unless a local copy exists or a download is
 * already marked in progress. getInstance creates the single instance on its first call.
 * getVideoFrameInstance is synchronized on that instance.
 */
package com.greedygame.android.engagement_window.video;

import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.engagement_window.model.VideoFrameConfiguration;
import com.greedygame.android.network.requests.download_requests.VideoDownloadRequest;
import com.greedygame.android.utilities.FileUtils;
import com.greedygame.android.utilities.StringUtils;

import java.io.File;
import java.util.HashMap;

public class VideoWindowManager {
    private static VideoWindowManager mInstance;
    /**
     * Keyed by unit id, and nothing here removes entries. A unit therefore always gets back its
     * first frame, even if a later configuration has a different URL.
     */
    private static HashMap<String, VideoFrame> mVideoFrameMap = new HashMap<>();
    /**
     * Keyed by video URL. A value of true means a download was started from here, and false means
     * a new frame may start one again.
     */
    private static HashMap<String, Boolean> mVideoDownloadingMap = new HashMap<>();
    private static Logger mLogger = Logger.getLogger();

    private VideoWindowManager() {
        mLogger = Logger.getLogger();
    }

    public static VideoWindowManager getInstance() {
        if (mInstance == null) {
            mInstance = new VideoWindowManager();
        }
        return mInstance;
    }

    public synchronized VideoFrame getVideoFrameInstance(VideoFrameConfiguration videoFrameConfig, String unitId) {
        String url = videoFrameConfig.getUrl();
        VideoFrame videoFrame;

        if (mVideoFrameMap.containsKey(unitId)) {
            mLogger.d("[4.12.0] Returning VideoFrame for url " + url);
            // Returning a cached frame marks its URL as not downloading, so the next new frame for
            // that URL, if not yet on disk, starts another download.
            mVideoDownloadingMap.put(url, false);
            videoFrame = mVideoFrameMap.get(unitId);
        } else {
            mLogger.d("[4.12.0] Creating VideoFrame for url " + url);
            videoFrame = new VideoFrame(videoFrameConfig, unitId);

            boolean cached = isVideoDownloaded(url);

            // Trace for an uncached URL: the first unit finds no map entry, so it downloads and
            // stores true. A second unit with the same URL sees true and skips the download. After
            // any reuse sets false, the next new unit downloads again.
            if (!cached) {
                if (mVideoDownloadingMap.containsKey(url)) {
                    if (!mVideoDownloadingMap.get(url)) {
                        mVideoDownloadingMap.put(url, true);
                        downloadVideo(url);
                    }
                } else {
                    downloadVideo(url);
                    mVideoDownloadingMap.put(url, true);
                }
            }

            // The view is told whether the file was on disk when the frame was created; a download
            // started here does not change this flag later.
            videoFrame.getVideoView().setCached(cached);
            mVideoFrameMap.put(unitId, videoFrame);
        }

        return videoFrame;
    }

    private static void downloadVideo(String url) {
        mLogger.d("[4.12.4] Downloading video for" + url);
        VideoDownloadRequest videoDownloadRequest = new VideoDownloadRequest(url);
        videoDownloadRequest.submit();
    }

    /**
     * Looks up the local path for the URL's file name through CampaignManager. A null or empty
     * path, or a path whose file does not exist, counts as not downloaded.
     */
    private static boolean isVideoDownloaded(String url) {
        String name = FileUtils.getFileName(url);
        String path = CampaignManager.getInstance().getUnitLocalPath(name);
        mLogger.d("[4.12.1] New VideoView created for url " + url);
        if (!StringUtils.isNullOrEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                mLogger.d("[4.12.2] Video cached for " + url);
                return true;
            }
        }

        mLogger.d("[4.12.3] Video not cached for " + url);
        return false;
    }

}
