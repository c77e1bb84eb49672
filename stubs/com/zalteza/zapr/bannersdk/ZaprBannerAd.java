/*
 * Stand-in for the Zapr display-ad SDK's banner view (com.zalteza.zapr.bannersdk.ZaprBannerAd): loads
 * an ad from the stand-in Zapr server (ZaprDisplayAdLoader) and shows its HTML in a WebView child;
 * a touch reports a click.
 */
package com.zalteza.zapr.bannersdk;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalteza.zapr.basesdk.model.UserInfo;

public class ZaprBannerAd extends FrameLayout {
    private String adUnitId;
    private String adServerUrl;
    private boolean testMode;
    private boolean locationDetection;
    private boolean requestForPermissions = true;
    private boolean useInAppBrowser = true;
    private UserInfo userInfo;
    private ZaprBannerAdEventListener listener;

    public ZaprBannerAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdServerUrl(String adServerUrl) { this.adServerUrl = adServerUrl; }
    public void setTestModeEnabled(boolean enable) { this.testMode = enable; }
    public void setLocationDetectionEnabled(boolean enable) { this.locationDetection = enable; }
    public void setRequestForPermissionsEnabled(boolean enable) { this.requestForPermissions = enable; }
    public void setUseInAppBrowser(boolean use) { this.useInAppBrowser = use; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
    public void setBannerAdEventListener(ZaprBannerAdEventListener listener) { this.listener = listener; }

    public void loadAd() {
        ZaprDisplayAdLoader.load(adServerUrl, adUnitId, testMode, new ZaprDisplayAdLoader.Result() {
            public void loaded(String html) {
                removeAllViews();
                WebView web = new WebView(getContext());
                web.loadData(html, "text/html", "UTF-8");
                addView(web, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (listener != null) listener.onBannerAdLoaded();
            }

            public void failed(int code, String message) {
                if (listener != null) listener.onFailedToLoadBannerAd(code, message);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && listener != null && getChildCount() > 0) {
            listener.onBannerAdClicked();
        }
        return false;
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
