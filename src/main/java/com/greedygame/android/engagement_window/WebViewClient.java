/*
 * Decides, for each link the engagement WebView navigates to, whether the view loads it itself or
 * hands it to RedirectionUrlHelper. It also logs resource and HTTP load failures. The URL given at
 * construction is kept so that the error callbacks can compare a failing request against it.
 */
package com.greedygame.android.engagement_window;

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

    WebViewClient(String loadingUrl) {
        super();
        mLoadingUrl = loadingUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isExternalUrl;
        Uri uri = Uri.parse(url);
        String externalKey = uri.getQueryParameter("external");
        boolean externalParamExists = (externalKey != null);
        // if both are there, then external overrides http and https
        if (externalParamExists && externalKey.equals("1")) {
            isExternalUrl = true;
        } else {
            if (url.startsWith("http") || url.startsWith("https")) {
                isExternalUrl = false;
            } else {
                isExternalUrl = true;
            }
        }
        if (!isExternalUrl) {
            view.loadUrl(url);
            mLogger.e("[4.13.0] Loading External URL " + url);
        } else {
            // Returning true tells the WebView that the navigation was handled outside it, so the
            // view does not go to the redirected URL.
            RedirectionUrlHelper.redirect(url);
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mLogger.i("[4.13.1] Received html error ");
        // WebResourceError.getDescription and getErrorCode exist only from API 23, so they are
        // read behind this check.
        if (Build.VERSION.SDK_INT >= 23) {
            mLogger.e("[4.13.2] Error loading html error" + error.getDescription() +
                    "  " + error.getErrorCode() + " " + request.getUrl());
            Uri url = Uri.parse(mLoadingUrl);
            if (url.toString().equals(request.getUrl().toString())) {
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        mLogger.i("[4.13.1] Received html error ");
        // The status code and reason phrase are read from WebResourceResponse only on API 21 and
        // above.
        if (Build.VERSION.SDK_INT >= 21) {
            mLogger.e("[4.13.5]Error loading html http error" + errorResponse.getStatusCode() +
                    "  " + errorResponse.getReasonPhrase() + " " + request.getUrl());
            Uri url = Uri.parse(mLoadingUrl);
            if (url.toString().equals(request.getUrl().toString())) {
            }
        }
    }

    /**
     * Older platforms report load failures through this deprecated callback instead of the
     * WebResourceRequest form. The failing URL is compared to the loaded one without regard to
     * case.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String
            failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mLogger.i("[4.13.3] Received html error ");
        mLogger.e("[4.13.4] Error loading html deprecated error " + description + "  " + errorCode
                + " " + description + " " + failingUrl);
        if (mLoadingUrl.equalsIgnoreCase(failingUrl)) {
        }
    }
}
