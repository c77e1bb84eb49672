/*
 * Stand-in for the Zapr display-ad SDK's interstitial (com.zalteza.zapr.bannersdk.ZaprInterstitialAd):
 * loads an ad from the stand-in Zapr server (ZaprDisplayAdLoader); "showing" it opens a full-screen
 * dialog with the ad's HTML and a close button, reporting shown, clicked and closed to the listener.
 */
package com.zalteza.zapr.bannersdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zalteza.zapr.basesdk.model.UserInfo;

public class ZaprInterstitialAd {
    private final Context context;
    private String adUnitId;
    private String adServerUrl;
    private boolean testMode;
    private boolean locationDetection;
    private boolean requestForPermissions = true;
    private boolean useInAppBrowser = true;
    private UserInfo userInfo;
    private int backgroundColor = 0xFF000000;
    private ZaprInterstitialAdEventListener listener;
    private String html;
    private Dialog dialog;

    public ZaprInterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdServerUrl(String adServerUrl) { this.adServerUrl = adServerUrl; }
    public void setTestModeEnabled(boolean enable) { this.testMode = enable; }
    public void setLocationDetectionEnabled(boolean enable) { this.locationDetection = enable; }
    public void setRequestForPermissionsEnabled(boolean enable) { this.requestForPermissions = enable; }
    public void setUseInAppBrowser(boolean use) { this.useInAppBrowser = use; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
    public void setInterstitialAdBackgroundColor(int color) { this.backgroundColor = color; }
    public void setInterstitialAdEventListener(ZaprInterstitialAdEventListener listener) { this.listener = listener; }

    public boolean isInterstitialAdLoaded() { return html != null; }

    public void loadInterstitialAd() {
        html = null;
        ZaprDisplayAdLoader.load(adServerUrl, adUnitId, testMode, new ZaprDisplayAdLoader.Result() {
            public void loaded(String ad) {
                html = ad;
                if (listener != null) listener.onInterstitialAdLoaded();
            }

            public void failed(int code, String message) {
                if (listener != null) listener.onFailedToLoadInterstitialAd(code, message);
            }
        });
    }

    public void showInterstitialAd() {
        if (html == null) {
            return;
        }
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(backgroundColor);
        WebView web = new WebView(context);
        web.loadData(html, "text/html", "UTF-8");
        web.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, android.view.MotionEvent e) {
                if (e.getAction() == android.view.MotionEvent.ACTION_UP && listener != null) {
                    listener.onInterstitialAdClicked();
                }
                return false;
            }
        });
        root.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText("X");
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onInterstitialAdClosed();
            }
        });
        html = null;
        dialog.show();
        if (listener != null) listener.onInterstitialAdShown();
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        html = null;
    }
}
