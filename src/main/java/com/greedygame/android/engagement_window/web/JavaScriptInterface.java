/*
 * Bridge object whose @JavascriptInterface methods page scripts can call. Through it the page can
 * read the unit id, screen size and request parameters, report clicks and custom events, open
 * links, and show toasts. It can also keep its own key-value store in shared preferences under the
 * "toffee" prefix. Frame navigation, actions and close are forwarded to a WebInterfaceListener,
 * which must be set before the page calls them. setUnitId and setWebInterfaceListener are not
 * annotated, so only Java code can call them.
 */
package com.greedygame.android.engagement_window.web;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.greedygame.android.adhead.GGAdHeadActivity;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.constants.DeviceConstants;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.helper.RedirectionUrlHelper;
import com.greedygame.android.helper.SharedPrefHelper;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.network.requests.EngagementRequest;
import com.greedygame.android.network.requests.WebUrlRequest;
import com.greedygame.android.utilities.NetworkUtilities;
import com.greedygame.android.utilities.StringUtils;

import java.util.Map;

class JavaScriptInterface {

    private WebInterfaceListener mWebInterfaceListener;
    /**
     * Attached to click, redirect and custom-event requests; null until setUnitId is called.
     */
    private String mUnitId;
    private Logger mLogger = Logger.getLogger();

    public void setUnitId(String unitId) {
        this.mUnitId = unitId;
    }

    @JavascriptInterface
    public String getUnitId() {
        mLogger.d("[4.3.0] Html asks for unitID: " + mUnitId);
        return this.mUnitId;
    }

    @JavascriptInterface
    public int getDeviceHeight() {
        return GGAdHeadActivity.getHeight();
    }

    @JavascriptInterface
    public int getDeviceWidth() {
        return GGAdHeadActivity.getWidth();
    }

    void setWebInterfaceListener(WebInterfaceListener listener) {
        mWebInterfaceListener = listener;
    }

    /**
     * Unlike the overload below, this one sends no unit id and no URL.
     */
    @JavascriptInterface
    public void reportClick() {
        EngagementRequest request = new EngagementRequest(RequestConstants.EventType.GG_ADCLICK);
        request.submit();
        mLogger.d("[4.3.1] ReportClick() triggered from HTML");
    }


    @JavascriptInterface
    public String getParamValue(String key) {
        mLogger.d("[4.3.2] Html asks for key: " + key);
        return NetworkUtilities.getParams(key);
    }

    @JavascriptInterface
    public void reportClick(String url) {
        EngagementRequest request = new EngagementRequest(RequestConstants.EventType.GG_ADCLICK.toString());
        request.setUnitID(mUnitId);
        request.setUrl(url);
        request.submit();
        mLogger.d("[4.3.3] ReportClick(hit) triggered from HTML "+url);
    }

    @JavascriptInterface
    public String getRandomId() {
        return CampaignManager.getInstance().getRandomId();
    }


    @JavascriptInterface
    public void redirect(String redirectUrl) {
        // The click is reported before the link is opened, whichever branch runs.
        EngagementRequest request = new EngagementRequest(RequestConstants.EventType.GG_ADCLICK);
        request.setUnitID(mUnitId);
        request.submit();

        // check if redirectUrl is https or http
        final Uri uri = Uri.parse(redirectUrl);
        final String external = uri.getQueryParameter("external");
        // && binds tighter than ||, so either a query parameter external=1 or any string not
        // beginning with "http" (such as a market: link) goes to RedirectionUrlHelper; other http
        // or https links open through an ACTION_VIEW intent.
        if (external != null && external.equals("1") || (!redirectUrl.startsWith("http") && !redirectUrl.startsWith("https"))) {
            RedirectionUrlHelper.redirect(redirectUrl);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GreedyGameAgent.getAppContext().startActivity(i);
        }
    }

    @JavascriptInterface
    public boolean isSDKSupported() {
        mLogger.d("[4.3.4] HTML asks isSDKSupported true");
        return true;
    }

    @JavascriptInterface
    public void showToast(String message) {
        // Null or empty messages are ignored without logging.
        if (!TextUtils.isEmpty(message)) {
            mLogger.d("[4.3.5] Toasted message " + message);
            Toast.makeText(GreedyGameAgent.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void reportEvent(String eventName) {
        // Null or empty event names send nothing.
        if (!StringUtils.isNullOrEmpty(eventName)) {
            EngagementRequest er = new EngagementRequest(RequestConstants.EventType.CUSTOM.toString());
            er.setUnitID(mUnitId);
            er.setPayloadEvent(eventName);
            er.submit();
            mLogger.d("[4.3.6] ReportEvent "+ eventName);
        }
    }

    @JavascriptInterface
    public String getKeyValue(String key) {
        mLogger.d("[4.3.7] Html asks for key "+key);
        // The prefix keeps the page's keys apart from other preferences; a missing key yields the
        // empty string.
        return SharedPrefHelper.getSharedPrefHelper().getPrefs("toffee" + key, "");
    }

    @JavascriptInterface
    public void remove(String key) {
        mLogger.d("[4.3.8] Html asks to remove key : " + key);
        SharedPrefHelper.getSharedPrefHelper().remove("toffee" + key);
    }

    @JavascriptInterface
    public void removeAll() {
        mLogger.d("[4.3.9] Html asks to remove all keys that has prefix toffee");
        Map<String, ?> prefs = SharedPrefHelper.getSharedPrefHelper().getAll();
        for (Map.Entry<String, ?> entry : prefs.entrySet()) {
            // Only keys carrying the "toffee" prefix are removed; other preferences are untouched.
            if (entry.getKey().startsWith("toffee")) {
                SharedPrefHelper.getSharedPrefHelper().remove(entry.getKey());
            }
        }
    }

    @JavascriptInterface
    public void addKeyValue(String key, String value) {
        mLogger.d("[4.3.10] Html asks to add key : " + key);
        SharedPrefHelper.getSharedPrefHelper().add("toffee" + key, value);
    }

    @JavascriptInterface
    public void apiRequestGet(String url) {
        mLogger.d("[4.3.11] Web redirect request url " + url);
        // The request is only submitted; nothing from its response is returned to the page.
        WebUrlRequest urlRequest = new WebUrlRequest(url);
        urlRequest.submit();
    }

    @JavascriptInterface
    public void nextFrame() {
        mLogger.d("[4.3.12] Web JSI next frame requested");
        // Throws NullPointerException if setWebInterfaceListener was never called; the same holds
        // for previousFrame, actionPerformed and close.
        mWebInterfaceListener.nextFrame();
    }

    @JavascriptInterface
    public void previousFrame() {
        mLogger.d("[4.3.13] Web JSI previous frame requested");
        mWebInterfaceListener.previousFrame();
    }

    @JavascriptInterface
    public String refreshLocation() {
        mLogger.d("[4.3.14] HTML requests location refresh" + true);
        return DeviceConstants.getInstance().refreshLocation();
    }

    @JavascriptInterface
    public void actionPerformed(String action) {
        mLogger.d("[4.3.15] Javascript ActionPerformed "+action);
        mWebInterfaceListener.onActionPerformed(action);
    }

    @JavascriptInterface
    public void close(){
       mLogger.d("[4.3.16] Close window");
       mWebInterfaceListener.onCloseCalled();
    }
}
