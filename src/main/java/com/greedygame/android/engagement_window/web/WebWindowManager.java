/*
 * A process-wide singleton that caches one EngageWebView per page URL with its fragment stripped,
 * so later requests reuse a view that is already loading or loaded. All error frames share one
 * view of the bundled error.html asset. The map is never cleared here, so cached views live as
 * long as the instance.
 */
package com.greedygame.android.engagement_window.web;

import android.widget.FrameLayout;

import com.greedygame.android.logger.Logger;
import com.greedygame.android.engagement_window.model.ErrorFrameConfiguration;
import com.greedygame.android.engagement_window.model.FrameConfiguration;

import java.util.HashMap;

public class WebWindowManager {
    private static WebWindowManager mInstance;

    private HashMap<String, EngageWebView> mWindowUnitMap = new HashMap<>();
    private Logger mLogger = Logger.getLogger();

    private WebWindowManager() {
    }

    public static WebWindowManager getInstance() {
        if (mInstance == null) {
            mInstance = new WebWindowManager();
        }
        return mInstance;
    }

    public synchronized EngageWebView getEngagementWebview(FrameConfiguration frameConfig, String unitId) {
        String unitUrl = frameConfig.getUrl();
        String trueUrl;
        EngageWebView webview;
        // Error frames are keyed by the asset path, so the unit id and URL of the first error
        // caller stay on the shared view.
        if (frameConfig instanceof ErrorFrameConfiguration) {
            trueUrl = "file:///android_asset/error.html";
            if (mWindowUnitMap.containsKey(trueUrl)) {
                mLogger.i("[4.0.0] Returning already created ErrorWebFrame");
                webview = mWindowUnitMap.get(trueUrl);
            } else {
                mLogger.e("[4.0.0] New WebFrame created for error window");
                webview = new EngageWebView(unitId, unitUrl);
                webview.loadUrl("file:///android_asset/error.html");
                webview.setLayoutParams(new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                mWindowUnitMap.put(trueUrl, webview);
            }
        } else {
            trueUrl = unitUrl;
            if (unitUrl.contains("#"))
                trueUrl = unitUrl.substring(0, unitUrl.indexOf("#"));
            if (mWindowUnitMap.containsKey(trueUrl)) {
                mLogger.i("[4.0.0] Returning Already created WebFrame for url " + trueUrl);
                webview = mWindowUnitMap.get(trueUrl);
            } else {
                mLogger.i("[4.0.0] New WebFrame created for url " + trueUrl);

                webview = new EngageWebView(unitId, unitUrl);

                // Loading starts as soon as the view is created, before any WebFrame shows it, so
                // the page can already be LOADED by the time a frame attaches it.
                webview.loadUrl(unitUrl);


                webview.setLayoutParams(new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                mWindowUnitMap.put(trueUrl, webview);
            }
        }
        return webview;
    }

}
