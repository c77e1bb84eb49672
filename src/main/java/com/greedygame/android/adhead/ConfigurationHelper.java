/*
 * Turns the server's JSON array of frame descriptions into typed frame configurations and looks up
 * frames by id. getFrameConfigurationList walks the array, getFrameConfiguration checks the
 * mandatory fields and picks a video or web subclass, and getFrameOnlyProperties fills the fields
 * common to both, using getProperties, getStyle and, for video frames, getTrackerList.
 * getNextConfiguration and getEntryConfiguration then search an already-built list by frame id.
 * The static logger is the only shared state.
 */
package com.greedygame.android.adhead;

import android.text.TextUtils;

import com.greedygame.android.constants.FrameConstants;
import com.greedygame.android.engagement_window.model.FrameConfiguration;
import com.greedygame.android.engagement_window.model.LaunchMode;
import com.greedygame.android.engagement_window.model.Next;
import com.greedygame.android.engagement_window.model.Properties;
import com.greedygame.android.engagement_window.model.Style;
import com.greedygame.android.engagement_window.model.Tracker;
import com.greedygame.android.engagement_window.model.Video;
import com.greedygame.android.engagement_window.model.VideoFrameConfiguration;
import com.greedygame.android.engagement_window.model.VideoProperties;
import com.greedygame.android.engagement_window.model.WebFrameConfiguration;
import com.greedygame.android.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigurationHelper {

    private static Logger mLogger = Logger.getLogger();

    public static List<FrameConfiguration> getFrameConfigurationList(JSONArray frameJsonArray) {
        // The list is presized to the array length, but it can end up shorter because invalid
        // entries are dropped.
        List<FrameConfiguration> frameList = new ArrayList<>(frameJsonArray.length());
        FrameConfiguration frameConfiguration;
        mLogger.i("[0.6.0] getFrameConfigurationsList frame JsonArray size " + frameJsonArray.length());
        for (int i = 0; i < frameJsonArray.length(); i++) {
            // optJSONObject yields null for elements that are not JSON objects;
            // getFrameConfiguration returns null for those, so they are skipped.
            frameConfiguration = getFrameConfiguration(frameJsonArray.optJSONObject(i));
            if(frameConfiguration != null) {
                frameList.add(frameConfiguration);
            }
        }
        mLogger.i("[0.6.0] getFrameConfigurationsList valid frame size " + frameList.size());
        return frameList;
    }

    /**
     * Returns null when the JSON is null, when type, id or url is missing or empty, or when the
     * type is neither VIDEO nor WEB; otherwise returns a fully populated configuration.
     */
    private static FrameConfiguration getFrameConfiguration(JSONObject frameJson) {
        FrameConfiguration frameConfiguration = null;
        if (frameJson == null) {
            return frameConfiguration;
        }
        String type = frameJson.optString("type");
        String id = frameJson.optString("id");
        String url = frameJson.optString("url");
        // If any of the type, id, url is not valid, return null frame configuration.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id) || TextUtils.isEmpty(url)) {
            mLogger.e("[0.6.1] Mandatory values not received for the frame");
            return frameConfiguration;
        }
        // Type matching is an exact string comparison against the enum's toString, so a
        // differently cased type falls through as unknown.
        if (type.equals(FrameConstants.FrameType.VIDEO.toString())) {
            // Trackers and the click target are read only for video frames, so web frames never
            // carry them.
            frameConfiguration = new VideoFrameConfiguration();
            ((VideoFrameConfiguration)frameConfiguration).setTrackers(getTrackerList(frameJson.optJSONArray("trackers")));
            ((VideoFrameConfiguration)frameConfiguration).setOnClick(frameJson.optString("onclick"));

        } else if (type.equals(FrameConstants.FrameType.WEB.toString())) {
            frameConfiguration = new WebFrameConfiguration();
        }
        // Unknown frame types are skipped
        if (frameConfiguration == null) {
            return null;
        }
        frameConfiguration = getFrameOnlyProperties(frameConfiguration, frameJson);

        return frameConfiguration;
    }

    private static FrameConfiguration getFrameOnlyProperties(FrameConfiguration frameConfiguration,
                                                             JSONObject frameJson) {
        frameConfiguration.setId(frameJson.optString("id"));
        // By this point type is known to equal the VIDEO or WEB string, so the WEB fallback is not
        // reached from getFrameConfiguration.
        FrameConstants.FrameType type = FrameConstants.FrameType.valueFor(
                frameJson.optString("type", FrameConstants.FrameType.WEB.toString()));
        frameConfiguration.setType(type);
        frameConfiguration.setUrl(frameJson.optString("url"));
        frameConfiguration.setAction(frameJson.optString("action"));
        // clear_history applies only to non-video frames and defaults to true when absent.
        if (type != FrameConstants.FrameType.VIDEO) {
            frameConfiguration.setClearHistory(frameJson.optBoolean("clear_history", true));
        }
        // getProperties branches on the type set just above, so setType must come before this
        // call.
        frameConfiguration.setProperties(getProperties(frameConfiguration,
                frameJson.optJSONObject("properties")));
        frameConfiguration.setStyle(getStyle(frameJson.optJSONObject("style")));
        JSONObject next = frameJson.optJSONObject("next");
        // A Next object is always attached, even without a "next" key, so callers get an empty
        // Next rather than null.
        Next frameNext = new Next();
        if (next != null) {
            frameNext.setId(next.optString("id"));
            JSONObject launch_mode = next.optJSONObject("launch_mode");
            LaunchMode launchMode = new LaunchMode();
            // If next exists but has no launch_mode, the LaunchMode stays default-constructed; if
            // launch_mode lacks a type, COMPLETE is used, and a missing "after" reads as 0.
            if (launch_mode != null) {
                launchMode.setType(FrameConstants.LaunchType.valueFor(
                        launch_mode.optString("type",
                                FrameConstants.LaunchType.COMPLETE.toString())));
                launchMode.setAfter(launch_mode.optInt("after"));
            }
            frameNext.setLaunchMode(launchMode);
        }
        frameConfiguration.setNext(frameNext);
        return frameConfiguration;
    }

    /**
     * Returns an empty list rather than null when the frame has no trackers array.
     */
    private static List<Tracker> getTrackerList(JSONArray trackersArray) {
        JSONObject trackerObject;
        Tracker tracker;
        List<Tracker> trackerList = new ArrayList<>();
        if (trackersArray == null) {
            mLogger.i("[0.6.2] Frame had no trackers");
            return trackerList;
        }
        for (int i = 0; i < trackersArray.length(); i++) {
            trackerObject = trackersArray.optJSONObject(i);
            // A Tracker is created before the checks below, but it is added only when the entry is
            // an object with a recognised type.
            tracker = new Tracker();
            if (trackerObject == null) continue;
            FrameConstants.TrackerType trackerType =
                    FrameConstants.TrackerType.valueFor(trackerObject.optString("type"));
            // Trackers whose type string valueFor does not map are skipped without logging.
            if (trackerType == null) continue;
            tracker.setType(trackerType);
            // A missing offset is stored as -1.
            tracker.setOffset(trackerObject.optInt("offset",-1));
            JSONArray urlsArray = trackerObject.optJSONArray("urls");
            List<String> urlList = new ArrayList<>();
            if (urlsArray != null) {
                for (int j = 0; j < urlsArray.length(); j++) {
                    // Each URL element is added through toString, so non-string elements are
                    // stored in their string form.
                    urlList.add(urlsArray.opt(j).toString());
                }
            }
            tracker.setUrls(urlList);
            trackerList.add(tracker);
        }
        mLogger.i("[0.6.2] Number of trackers for the frame " + trackerList.size());
        return trackerList;
    }

    private static Style getStyle(JSONObject styleJson) {
        // Without a style object, the Style keeps its constructor values rather than the
        // FrameConstants defaults applied below.
        Style frameStyle = new Style();
        if (styleJson != null) {
            frameStyle.setHeight(styleJson.optInt("height", FrameConstants.DEFAULT_HEIGHT));
            frameStyle.setWidth(styleJson.optInt("width", FrameConstants.DEFAULT_WIDTH));
            frameStyle.setMarginBottom(styleJson.optInt("margin_bottom", FrameConstants.DEFAULT_MARGIN));
            frameStyle.setMarginTop(styleJson.optInt("margin_top", FrameConstants.DEFAULT_MARGIN));
            frameStyle.setMarginRight(styleJson.optInt("margin_right", FrameConstants.DEFAULT_MARGIN));
            frameStyle.setMarginLeft(styleJson.optInt("margin_left", FrameConstants.DEFAULT_MARGIN));
            // Opacity defaults to 0.51 when absent, and the double is narrowed to float.
            frameStyle.setOpacity((float) styleJson.optDouble("opacity", 0.51));
            frameStyle.setOutsideClose(styleJson.optBoolean("outside_close", false));
            frameStyle.setCrossButton(styleJson.optBoolean("cross_button", true));
            frameStyle.setOrientation(FrameConstants.Orientation.valueFor(
                    styleJson.optString("orientation", FrameConstants.Orientation.AUTO.toString())));
        }
        return frameStyle;
    }

    private static Properties getProperties(FrameConfiguration frameConfiguration, JSONObject propertiesJson) {
        // Only video frames get structured properties; every other type receives a plain
        // Properties instance.
        if (frameConfiguration.getType() == FrameConstants.FrameType.VIDEO) {
            VideoProperties videoProperties = new VideoProperties();
            Video video = new Video();
            // A missing properties object or video object still yields VideoProperties holding a
            // default Video, so callers can read getVideo.
            if (propertiesJson == null) {
                videoProperties.setVideo(video);
                return videoProperties;
            }
            JSONObject videoJson = propertiesJson.optJSONObject("video");
            if (videoJson == null) {
                videoProperties.setVideo(video);
                return videoProperties;
            }
            video.setAuto_finish(videoJson.optBoolean("auto_finish", true));
            video.setReplay(videoJson.optBoolean("replay", false));
            video.setReset(videoJson.optBoolean("reset", false));
            video.setSkip(videoJson.optBoolean("skip", false));
            String progressStr = videoJson.optString("progress");
            if (!TextUtils.isEmpty(progressStr)) {
                // A percent sign marks a relative progress value: "50%" takes substring(0, 2),
                // giving "50", so progress is 50 with the percentage flag true. "30" gives
                // progress 30 with the flag false. Text that isn't an integer makes parseInt throw
                // NumberFormatException, which is not caught here.
                if(progressStr.contains("%")) {
                    video.setProgress(Integer.parseInt(progressStr
                            .substring(0, (progressStr.indexOf("%")))));
                    video.setProgressPercentage(true);
                } else {
                    video.setProgress(Integer.parseInt(progressStr));
                    video.setProgressPercentage(false);
                }
            }
            video.setDuration(videoJson.optBoolean("duration", true));
            video.setProgressBar(videoJson.optBoolean("progress_bar", true));
            video.setTitle(videoJson.optString("title"));
            videoProperties.setVideo(video);
            return videoProperties;
        } else {
            return new Properties();
        }
    }

    /**
     * Searches the list that FrameConfigurationManager holds for the unit and returns the first
     * frame whose id equals nextId. It returns null when the unit has no list or no frame matches.
     */
    public static FrameConfiguration getNextConfiguration(String unitId, String nextId) {
        List<FrameConfiguration> configurationList = FrameConfigurationManager.getFrameConfigurationList(unitId);
        if (configurationList != null) {
            for (int i = 0; i < configurationList.size(); i++) {
                FrameConfiguration configuration = configurationList.get(i);
                // nextId is the receiver, so it must be non-null; a null frame id simply fails to
                // match.
                if (nextId.equals(configuration.getId())) {
                    mLogger.i("[0.6.3] " + unitId + " has nextConfiguration");
                    return configuration;
                }
            }
        }
        mLogger.i("[0.6.3] No nextConfiguration for " + unitId);
        return null;
    }

    /**
     * Falls back to the first frame when no id matches, so the list must be non-empty: for an
     * empty list, get(0) throws IndexOutOfBoundsException. BannerContent checks the size before
     * calling.
     */
    static FrameConfiguration getEntryConfiguration(List<FrameConfiguration> configurationList, String id) {
        for (int i = 0; i < configurationList.size(); i++) {
            FrameConfiguration configuration = configurationList.get(i);
            // Every frame built by getFrameConfiguration has a non-empty id, so calling equals on
            // it does not hit null for lists from this class.
            if (configuration.getId().equals(id)) {
                mLogger.i("[0.6.4] Returning Entry frame with frame id " + id);
                return configuration;
            }
        }
        mLogger.i("[0.6.4] Entry frame not available in the list, returning 0th element");
        return configurationList.get(0);
    }
}
