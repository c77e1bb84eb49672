package com.greedygame.android.adhead;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.constants.FrameConstants;
import com.greedygame.android.engagement_window.model.FloatResponse;
import com.greedygame.android.engagement_window.model.FrameConfiguration;
import com.greedygame.android.engagement_window.model.VideoFrameConfiguration;
import com.greedygame.android.engagement_window.video.VideoWindowManager;
import com.greedygame.android.engagement_window.web.WebWindowManager;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.utilities.DisplayUtils;
import com.greedygame.android.utilities.FileUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Wrapper class containing the necessary and computed details for a Banner Content
 *
 */

public final class BannerContent {
    /**
     * Holds the computed on-screen geometry and frame list for one ad unit; width, height and
     * position are in pixels after construction.
     */
    private Logger mLogger;
    private int unitX, unitY;
    private int width;
    private int height;
    private String localPath;
    private String mUnitId;
    private List<FrameConfiguration> mFrameConfigurations;
    private FrameConfiguration mEntryFrameConfiguration;
    private boolean isExternal;


    /**
     * Instantiates a banner content. Calculates and sets the parameters of the banner.
     * @param id The unit id of the Banner content
     * @param content JSON Containing the details of the Banner.
     */
    public BannerContent(final String id,JSONObject content) {
        mUnitId = id;
        mLogger = Logger.getLogger();

        mLogger.d("[0.1.0] Banner Content overloaded constructor call ");

        localPath = content.optString("localpath","");
        Context context = GreedyGameAgent.getAppContext();

        FloatResponse response =  parseFloatResponse(content);
        /*
        The width and height of contents of the banner is retrieved and converted from DP to
        pixels for setting up the layout.
        */
        if (response.getWidth() != 0 && response.getHeight() != 0) {
            width = response.getWidth();
            height = response.getHeight();
            width = Math.round(DisplayUtils.pxFromDp(context, width));
            height = Math.round(DisplayUtils.pxFromDp(context, height));
        } else {
            width = Math.round(DisplayUtils.pxFromDp(context, 100f));
            height = Math.round(DisplayUtils.pxFromDp(context, 100f));
        }

        mLogger.d("[0.1.2] BannerContent initialized with height: " +height + ", width: "+ width
                + " after computation");

        /* The position of the ad is determined using x and y obtained from server */
        double xPercent;
        double yPercent;
        xPercent = response.getX();
        yPercent = response.getY();

        mLogger.d("[0.1.3] Banner Context has retrieved a value of x: " +xPercent + ", y : " + yPercent
                + " from the json supplied");

        // x and y are percentages of the screen, e.g. x = 50 on a 1080px-wide screen gives a
        // centre at 540. A missing value reads as NaN, which the int cast turns into 0.
        unitX = (int) (xPercent * DisplayUtils.screenWidth*0.01);
        unitY = (int) (yPercent * DisplayUtils.screenHeight*0.01);

        /*
         * Clamps the banner centre so that the whole banner stays within the screen bounds,
         * then converts the centre to the top-left corner.
         */
        int maxX = (DisplayUtils.screenWidth) - (width / 2);
        int minX = width / 2;
        int maxY = (DisplayUtils.screenHeight) - (height / 2);
        int minY = (height / 2);
        // The max bound is applied before the min bound, so if the banner is wider than the
        // screen, minX wins and the left edge sits at 0.
        unitX = unitX <= maxX ? unitX : maxX;
        unitX = unitX < minX ? minX : unitX;
        unitY = unitY > maxY ? maxY : unitY;
        unitY = unitY < minY ? minY : unitY;

        // From here on unitX and unitY are the top-left corner, e.g. a centre of 540 with a width
        // of 200 gives 440.
        unitX = unitX - (width / 2);
        unitY = unitY - (height / 2);

        mLogger.d("[0.1.4] Banner content unitX: " + unitX + ", unitY: "+ unitY);

        mFrameConfigurations = FrameConfigurationManager.getFrameConfigurationList(mUnitId);
        mLogger.i("[0.1.9] List of configurations for unit id " + mFrameConfigurations.size());
        // With an empty list mEntryFrameConfiguration stays null and isExternal stays false.
        if (mFrameConfigurations.size() > 0) {
            mEntryFrameConfiguration = ConfigurationHelper.getEntryConfiguration(mFrameConfigurations,
                    content.optString("entry_frame"));
            //Check if the entry frame is external
            if(mEntryFrameConfiguration.getType() == FrameConstants.FrameType.WEB) {
                String url = mEntryFrameConfiguration.getUrl();
                Uri uri = Uri.parse(url);
                String external = uri.getQueryParameter("external");
                // The && binds tighter than ||, so a frame counts as external when the query has
                // external=1, or when the url does not start with "http". The "https" check adds
                // nothing, since every "https" url also starts with "http".
                if (external != null && external.equals("1") || !url.startsWith("http") && !url.startsWith("https")) {
                    isExternal = true;
                } else {
                    isExternal = false;
                }
            }
        } else {
            mLogger.i("[0.1.8] No valid Frame Configurations from the server");
        }
        mLogger.d("[0.1.8] Banner content external status : "+ isExternal);
    }

    /**
     * Takes a centre point and stores the top-left corner, as the constructor does, but without
     * clamping to the screen.
     */
    void setPosition(int x , int y) {
        unitX = x - (width / 2);
        unitY = y - (height / 2);
    }

    boolean isExternal() {
        return isExternal;
    }

    public int getX() {
        return unitX;
    }

    int getY() {
        return unitY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUnitId() { return mUnitId; }

    String getLocalPath(){
        return localPath;
    }

    FrameConfiguration getEntryFrameConfiguration() {
        return mEntryFrameConfiguration;
    }

    /**
     * Preloads every frame of the unit. External web frames are skipped by the same rule used for
     * the entry frame in the constructor, so they are never given an engagement webview here.
     */
    void cacheAllFrames() {
        if (mFrameConfigurations != null) {
            mLogger.i("[0.1.7] Caching all the frames for " + mUnitId);
            for (FrameConfiguration frame : mFrameConfigurations) {
                if (frame.getType() == FrameConstants.FrameType.VIDEO) {
                    VideoWindowManager.getInstance().getVideoFrameInstance((VideoFrameConfiguration) frame, mUnitId);
                } else if (frame.getType() == FrameConstants.FrameType.WEB) {
                    String url = frame.getUrl();
                    Uri uri = Uri.parse(url);
                    String external = uri.getQueryParameter("external");
                    if (external != null && external.equals("1") || !url.startsWith("http") && !url.startsWith("https")) {
                        continue;
                    }
                    WebWindowManager.getInstance().getEngagementWebview(frame,mUnitId);
                }
            }
        }
    }

    private FloatResponse parseFloatResponse(JSONObject json) {
        FloatResponse response = new FloatResponse();
        // Missing keys give 0 for width and height and NaN for x and y; the constructor relies on
        // the 0 to pick the default size.
        response.setWidth(json.optInt("width"));
        response.setHeight(json.optInt("height"));
        response.setX(json.optDouble("x"));
        response.setY(json.optDouble("y"));
        return response;
    }


    /**
     * Tells the mimetype of the contents in the file, using the lowercased extension
     * @param url The URL of the file or the Files itself
     * @return Mime type of the file
     */
    static String getMimeType(String url) {
        String extension = FileUtils.getExtension(url);
        Logger.getLogger().i("[0.1.6] Mime type extension : " + extension);

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

}
