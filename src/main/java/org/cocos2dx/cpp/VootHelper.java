/*
 * Loads a native custom-template ad from an ad unit, shows it as a full-screen dialog, and starts
 * the next load each time the dialog is dismissed. It also reports analytics for the actions taken
 * on the promoted web page. setupInterstitial has to run first, because it sets the activity and
 * builds the loader that the other methods depend on. While the package com.tv.v18.viola is
 * installed, setup returns before a loader is built, readiness reports false, and show does
 * nothing. Ad lifecycle steps (request, cache, error, show, click, close) are reported through
 * TdHelper.doEventPostAds.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.nordedex.admobnsdk.R;
import com.torletor.leaderboard2.ui.MoiWebViewActivity;

import in.co.cc.nsdk.NAZARASDK;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class VootHelper {

    /**
     * The field is volatile so that a thread taking the unlocked fast path in sharedInstance sees
     * a fully constructed object.
     */
    private static volatile VootHelper instance;
    /**
     * Set by setupInterstitial. It is used for the package checks, UI-thread posting, the dialog,
     * and the analytics preferences.
     */
    Activity activity;
    AdLoader adLoader = null;
    NativeCustomTemplateAd customTemplateAd = null;
    /**
     * An ad counts as ready only when this is true and customTemplateAd is non-null; dismissing
     * the dialog clears both.
     */
    private boolean isLoaded = false;
    int adCount = 0;

    private VootHelper() {
    }

    /**
     * Uses double-checked locking. It returns without locking once the instance exists, and
     * re-checks inside the lock so that two racing callers still create only one instance.
     */
    public static VootHelper sharedInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (VootHelper.class) {

                if (instance == null) {
                    instance = new VootHelper();
                }
            }
        }
        return instance;
    }
    private void MYLOG(String str) {
        Log.e(this.getClass().getSimpleName(), str);
    }

    public void setupInterstitial(Activity activity, String ADUNIT,final String CUSTOM_TEMPLATE_ID) {

        adCount = 0;
        this.activity = activity;
        // No ads while the Voot app is installed
        if (appInstalledOrNot(this.activity, "com.tv.v18.viola")) {
            return;
        }
        // Load results come through two paths: the general AdListener for failures and opens, and
        // the template listener for the ad itself. No custom click listener is passed.
        adLoader = new AdLoader.Builder(this.activity, ADUNIT)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        MYLOG("onAdClosed");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        MYLOG("onAdFailedToLoad=>" + i);
                        isLoaded = false;
                        // There is no retry after a failure; a new request is made only when
                        // setupInterstitial runs again or a shown dialog is dismissed.
                        TdHelper.doEventPostAds("interstitial","none","dfp_ncr_voot","error","");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        MYLOG("onAdLeftApplication");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        MYLOG("onAdOpened");
                        TdHelper.doEventPostAds("interstitial","none","dfp_ncr_voot","click","");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        MYLOG("onAdLoaded");

                        isLoaded = true;

                        TdHelper.doEventPostAds("interstitial","none","dfp_ncr_voot","cache","");
                    }

                })
                .forCustomTemplateAd(CUSTOM_TEMPLATE_ID, new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                    @Override
                    public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                        customTemplateAd = ad;
                        // The loader reports a template ad here only, not through onAdLoaded.
                        isLoaded = true;
                        // The Caption asset is passed to appInstalledOrNot as a package name, but
                        // only so the result can be logged.
                        String caption = customTemplateAd.getText("Caption").toString();
                        MYLOG("onCustomTemplateAdLoaded:" + caption + "(" + appInstalledOrNot(VootHelper.this.activity, caption) + ")" + " count_ads=" + adCount);
                    }
                }, null)
                .build();
        // Setup both configures the loader and starts the first request.
        loadInterstitial();
    }

    private boolean appInstalledOrNot(Activity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only path to false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void loadInterstitial() {

        TdHelper.doEventPostAds("interstitial","none","dfp_ncr_voot","request","");
        MYLOG("Requesting...");
        // Readiness is cleared before the request, so isInterstitialAdReady stays false until the
        // template callback arrives.
        isLoaded = false;
        adLoader.loadAd(new PublisherAdRequest.Builder().build());
    }

    public boolean isInterstitialAdReady() {

        if (appInstalledOrNot(activity, "com.tv.v18.viola"))
            return false;

        if (isLoaded && customTemplateAd != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This does not check readiness itself, and it dereferences customTemplateAd on the UI thread.
     * Callers should call isInterstitialAdReady first.
     */
    public void showInterstitial() {

        if (appInstalledOrNot(activity, "com.tv.v18.viola")) {
            return;
        }
        // Posts to the UI thread because the dialog and its views must be built there, so callers
        // on other threads can use this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                TdHelper.doEventPostAds("interstitial","none","dfp_ncr_voot","show","");
                MYLOG("Rendering");

                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dfp_custom_template_ad);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                int w = activity.getResources().getDisplayMetrics().widthPixels;
                int h = activity.getResources().getDisplayMetrics().heightPixels;
                // Sizes the dialog to the full display in pixels. The transparent background lets
                // the ad image fill the screen.
                dialog.getWindow().setLayout(w, h);

                ImageView mainImage = (ImageView) dialog.findViewById(R.id.mainImage);
                mainImage.setImageDrawable(customTemplateAd.getImage("MainImage").getDrawable());
                String names = customTemplateAd.getAvailableAssetNames().toString();
                Log.e(getClass().getSimpleName(), names);
                // The impression is recorded when the dialog is built, just before it is shown.
                customTemplateAd.recordImpression();
                mainImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customTemplateAd.performClick("MainImage");
                    }
                });

                ImageView button_close = (ImageView) dialog.findViewById(R.id.button_close);
                button_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });

                // Only outside touches are blocked; the back key can still cancel the dialog,
                // which also triggers the dismiss listener below.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        TdHelper.doEventPostAds("interstitial","none","dfp_ncr_voot","close","");
                        MYLOG("onDismiss");
                        // Clears the shown ad before requesting the next one, so the same ad
                        // cannot be reported ready twice.
                        customTemplateAd = null;
                        isLoaded = false;
                        loadInterstitial();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * For "tap", opens the web view activity and stores the start time in milliseconds. For
     * "close", logs the elapsed time since that start. For example, a tap at 1,000,000 and a close
     * at 1,045,000 log "45000". Any other action logs "0".
     */
    public void doLog(String action) {

        if (action.equalsIgnoreCase("tap")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, MoiWebViewActivity.class);
                    intent.putExtra("url", "http://www.voot.com/nordedex-playlist?r=cbjr_android");
                    activity.startActivity(intent);
                }
            });
            PrefHelper.setLongForKey(activity, "ts_voot_tv_start", System.currentTimeMillis());
        }

        long time_duration = (long) 0;
        if (action.equalsIgnoreCase("close")) {
            // If no tap time was ever stored, the default of 0 makes the duration equal to the
            // current epoch time in milliseconds.
            time_duration = System.currentTimeMillis() - PrefHelper.getLongForKey(activity, "ts_voot_tv_start", (long) 0);
        }

        Map<String, String> artParams = new HashMap<String, String>();
        artParams.put("time_duration", "" + time_duration);

        String mytime = "";
        String mydate = "";
        String mytimestamp = "";
        // Both strings use the device's default locale. mytime holds only the time, and mydate
        // holds the date and the time.
        mytime = DateFormat.getTimeInstance().format(Calendar.getInstance().getTime());
        mydate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
        artParams.put("mytime", mytime);
        artParams.put("mydate", mydate);
        artParams.put("Lifetime_Session_Number", "" + PrefHelper.getIntegerForKey(AppActivity.getInstance(), "session_count", 0));
        artParams.put("my_deviceid", Settings.Secure.getString(AppActivity.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
        artParams.put("action", action);
        // Converts milliseconds to whole seconds since the epoch; for example, 1,045,999 becomes
        // 1045.
        long _ts = System.currentTimeMillis() / 1000L;
        mytimestamp = Long.valueOf(_ts).toString();
        artParams.put("mytimestamp", mytimestamp);

        // The full parameter map goes to TDLogEvent, while logEvent below receives only the action
        // under the same event name.
        NAZARASDK.Analytics.TDLogEvent("VootTV", artParams);

        Map<String, String> artParams2 = new HashMap<String, String>();
        artParams2.put("action", "" + action);
        NAZARASDK.Analytics.logEvent(artParams2, "VootTV");

    }
}
