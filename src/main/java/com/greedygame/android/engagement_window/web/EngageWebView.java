/*
 * Web view that loads a frame's page with JavaScript and DOM storage on, exposes a
 * JavaScriptInterface bound to the unit id, and tracks whether loading has finished. When a page
 * finishes, it marks itself LOADED, calls the page's gg_init with the Java2JSAgent init data, then
 * notifies the page-load listener.
 */
package com.greedygame.android.engagement_window.web;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.logger.Logger;

/**
 * Web view of a web frame. The page reaches the SDK through the JavaScript bridge named
 * "GGBridge"; the view keeps whether its page has loaded, since WebWindowManager reuses it.
 */
@SuppressLint({"ViewConstructor", "SetJavaScriptEnabled", "AddJavascriptInterface"})
public class EngageWebView extends WebView {

    public enum STATE {
        LOADING,
        LOADED
    }

    private final JavaScriptInterface mJavaScriptInterface;
    private STATE mState = STATE.LOADING;
    private boolean isAlreadyClicked;
    private OnPageLoadListener mPageLoadListener;

    public EngageWebView(String unitId, String url) {
        // Built on the application context rather than an activity, so it can be kept and reused
        // across window openings.
        super(GreedyGameAgent.getAppContext());
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Transparent background, so the frame backdrop shows through until the page paints.
        setBackgroundColor(0);

        mJavaScriptInterface = new JavaScriptInterface();
        mJavaScriptInterface.setUnitId(unitId);
        addJavascriptInterface(mJavaScriptInterface, "GGBridge");

        setWebViewClient(new WebViewClient(url) {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                super.onPageFinished(view, loadedUrl);
                Logger.getLogger().d("[4.1.0] Page loaded " + loadedUrl);
                // The state flips before gg_init runs, so the listener already sees LOADED. A
                // listener set after this point is not called for this load.
                mState = STATE.LOADED;
                view.loadUrl("javascript:gg_init(" + new Java2JSAgent().onInitData() + ")");
                if (mPageLoadListener != null) {
                    mPageLoadListener.onPageLoad();
                }
            }
        });
    }

    public STATE getState() {
        return mState;
    }

    public void setState(STATE state) {
        mState = state;
    }

    public boolean isAlreadyClicked() {
        return isAlreadyClicked;
    }

    public void setAlreadyClicked(boolean alreadyClicked) {
        isAlreadyClicked = alreadyClicked;
    }

    public void setPageLoadListener(OnPageLoadListener listener) {
        mPageLoadListener = listener;
    }

    public void setWebInterfaceListener(WebInterfaceListener listener) {
        mJavaScriptInterface.setWebInterfaceListener(listener);
    }
}
