/*
 * Decides, for a WebView, which navigations stay in the view and which are handed to
 * RedirectionUrlHelper, and logs page load failures. shouldOverrideUrlLoading sends a URL out when
 * it carries external=1 or does not start with http; every other URL loads in place. The three
 * error callbacks only log.
 */
package com.greedygame.android.engagement_window.web;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.greedygame.android.helper.RedirectionUrlHelper;
import com.greedygame.android.logger.Logger;

class WebViewClient extends android.webkit.WebViewClient {

    private Logger mLogger = Logger.getLogger();
    private String mLoadingUrl;

    WebViewClient(String url) {
        mLoadingUrl = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled;

        Uri uri = Uri.parse(url);
        String external = uri.getQueryParameter("external");
        if ((external != null && external.equals("1")) || !(url.startsWith("http") || url.startsWith("https"))) {
            RedirectionUrlHelper.redirect(url);
            // Returning true tells the WebView not to load this URL itself.
            handled = true;
        } else {
            handled = false;
            mLogger.e("[4.13.0] Loading External URL " + url);
        }
        return handled;
    }

    @Override
    public void onReceivedError(WebView webview, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        mLogger.i("[4.13.1] Received html error ");
        // WebResourceError.getDescription and getErrorCode need API 23, so older devices only get
        // the info line above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLogger.e("[4.13.2] Error loading html error" + webResourceError.getDescription() + "  " + webResourceError.getErrorCode() + " " + webResourceRequest.getUrl());
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse errorResponse) {
        mLogger.i("[4.13.1] Received html error ");
        // getStatusCode and getReasonPhrase on WebResourceResponse need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLogger.e("[4.13.5]Error loading html http error" + errorResponse.getStatusCode() + "  " + errorResponse.getReasonPhrase() + " " + webResourceRequest.getUrl());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Older platforms report failures through this deprecated overload instead of the
        // request-based one.
        super.onReceivedError(view, errorCode, description, failingUrl);
        mLogger.e("[4.13.4] Error loading html deprecated error " + description + "  " + errorCode + " " + description + " " + failingUrl);
    }
}
