/*
 * Prepares video frames for every float unit the agent knows. For each unit it loads the stored
 * JSON and parses its "frames" array. It registers the parsed configurations with
 * FrameConfigurationManager, keyed by the JSON "id", and starts a download for each non-web frame
 * URL.
 */
package com.greedygame.android.managers;

import com.greedygame.android.adhead.ConfigurationHelper;
import com.greedygame.android.adhead.FrameConfigurationManager;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.constants.FrameConstants;
import com.greedygame.android.engagement_window.model.FrameConfiguration;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.network.requests.download_requests.VideoDownloadRequest;
import com.greedygame.android.sql.DungeonMaster;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCacheManager {

    private static Logger mLogger = Logger.getLogger();


    /**
     * Units with no stored JSON, or with a missing or empty frames array, are skipped without
     * registering anything.
     */
    public static void startVideoCache() throws JSONException {
        for (String floatId : GreedyGameAgent.getInstance().getFloatUnitIds()) {
            JSONObject jsonObject = DungeonMaster.getInstance().getFloatJson(floatId);
            if (jsonObject != null) {
                String id = jsonObject.optString("id");
                JSONArray array = jsonObject.optJSONArray("frames");
                if (array != null && array.length() != 0) {
                    List<FrameConfiguration> frameConfigurationList = ConfigurationHelper.getFrameConfigurationList(array);
                    FrameConfigurationManager.setFrameConfigurationList(id, frameConfigurationList);
                    for (FrameConfiguration frameConfiguration : frameConfigurationList) {
                        // Web frames are left out, so only the other frame types have their URLs
                        // downloaded ahead of time.
                        if (frameConfiguration.getType() != FrameConstants.FrameType.WEB) {
                            downloadVideo(frameConfiguration.getUrl());
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call builds and submits a new request, so the same URL in several frames is requested
     * more than once.
     */
    private static void downloadVideo(String url) {
        mLogger.d("[4.12.4] Downloading video for" + url);
        VideoDownloadRequest request = new VideoDownloadRequest(url);
        request.submit();
    }

}
