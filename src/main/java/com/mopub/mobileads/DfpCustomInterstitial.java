/*
 * Loads a custom native template ad through the Google Mobile Ads AdLoader and serves it as a
 * MoPub custom interstitial, targeted at the packages from the server extras that are not
 * installed on the device. loadInterstitial checks the extras, builds adListener and the loader,
 * and calls loadDFP, which filters the package list and sends the request. The template callback
 * stores loaded_ad and calls adListener.onAdLoaded, which sets the shared MoPubMediation marker
 * and tells MoPub the ad is ready. showInterstitial then builds a full-screen dialog from
 * loaded_ad on the UI thread, so it needs a successful load first. Each step calls logEvent, which
 * sends a funnel event on a background thread.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.nordedex.mopub.NSDKMoPub;
import com.nordedex.mopub.NSDKMoPub.MoPubMediation;
import com.nordedex.mopub.utils.GeneralUtil;
import com.nordedex.mopub.utils.NSDKUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DfpCustomInterstitial extends CustomEventInterstitial {


    /**
     * mContext and mActivity hold the same object; the cast in loadInterstitial needs an Activity
     * context and throws ClassCastException for any other context.
     */
    private Context mContext;
    private Activity mActivity;


    private AdLoader adLoader = null;
    /**
     * Set by the template-loaded callback and read by showDFP_CP; it stays null until a load
     * succeeds.
     */
    private NativeCustomTemplateAd loaded_ad = null;
    /**
     * Raw ';'-separated package list from the server extras, parsed by getAdTagToShow.
     */
    private String gamePackages = null;

    private CustomEventInterstitialListener mInterstitialListener;
    private AdListener adListener;

    /**
     * Reused by every logEvent call, which clears and refills it.
     */
    HashMap<String, String> eventParams = new HashMap<>();
    long timeSinceRequest = 0;
    /**
     * Set on the "requested" action; every later action reports whole seconds since this time.
     */
    long requestTime = 0;
    private String action_time = null;

    /**
     * Computed only for "closed" and reset to 0 at the end of each logEvent call, so other log
     * lines show 0.
     */
    long adTimeSeconds = 0;
    long showTime = 0;


    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Clears the marker of which network holds a loaded interstitial and bumps the priority
        // counter that each event reports in "mopub_priority".
        MoPubMediation.loaded_network_interstitial = null;
        MoPubMediation.moPub_calling_priority_interstitial ++;
        this.mContext = context;
        this.mActivity = (Activity) context;


        this.mInterstitialListener = customEventInterstitialListener;
        for (String key : serverExtras.keySet()) {

            NSDKUtils.log("e", "serverExtras " + serverExtras.keySet().toString() + " values " + serverExtras.get(key));
        }

        // All three keys must be present, but their values may still be null.
        if (extrasAreValid(serverExtras)) {
            String adUnitID = "";
            String appID = "";
            // gamePackages goes into a field because loadDFP reads it later through
            // getAdTagToShow.
            appID = serverExtras.get("applicationID");
            adUnitID = serverExtras.get("adUnitID");
            gamePackages = serverExtras.get("gamePackages");

            // adListener must exist before the builder runs: withAdListener receives it here, and
            // the template callback below calls it directly.
            setAdsListener();


            // The loader requests the template whose id is appID under adUnitID. A template load
            // is passed to adListener.onAdLoaded, so it reaches MoPub the same way the SDK's own
            // load callback does.
            adLoader = new AdLoader.Builder(mContext, adUnitID).withAdListener(adListener)
                    .forCustomTemplateAd(appID, new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                        @Override
                        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd nativeCustomTemplateAd) {
                            loaded_ad = nativeCustomTemplateAd;
                            String appPackage = loaded_ad.getText("Caption").toString();
                            adListener.onAdLoaded();
                        }}, new NativeCustomTemplateAd.OnCustomClickListener() {
                @Override
                public void onCustomClick(NativeCustomTemplateAd nativeCustomTemplateAd, String s) {
                    // The store URL is built from the "Caption" asset: a caption of
                    // com.example.game opens details?id=com.example.game. If no activity takes the
                    // intent, a non-empty caption is tried once more, and the click is reported
                    // only after these attempts.
                    if(nativeCustomTemplateAd != null) {
                        String click_url = nativeCustomTemplateAd.getText("clicklink").toString();
                        String appPackage = nativeCustomTemplateAd.getText("Caption").toString();
                        try {
                            if (click_url != null && click_url.length() > 0)
                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(("https://play.google.com/store/apps/details?id=" + appPackage))));
                            else
                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(("https://play.google.com/store/apps/details?id=" + appPackage))));
                        }catch (ActivityNotFoundException anfe) {
                            if (appPackage != null && appPackage.length() > 0) {

                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(("https://play.google.com/store/apps/details?id=" + appPackage))));
                            }
                        }
                        if (mInterstitialListener != null) {
                            logEvent("clicked", null);
                            mInterstitialListener.onInterstitialClicked();
                        }
                    }
                }
            }).build();
            loadDFP();

        } else {
            NSDKUtils.log("e", "DfpCustomInterstitial :: ERROR :: Could not parse server parameters");
            // With a key missing, no request is made and MoPub gets a configuration error right
            // away.
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }

    }

    /**
     * Forwards each SDK callback to the MoPub listener and logs a funnel event for it; only the
     * load success and failure callbacks change the shared loaded marker.
     */
    public void setAdsListener() {
        adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                NSDKUtils.log("e", "DFP Interstitial onAdClosed");
                if (mInterstitialListener != null) {
                    logEvent("closed", null);
                    mInterstitialListener.onInterstitialDismissed();
                }
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                NSDKUtils.log("e", "DFP Interstitial onAdFailedToLoad " + i);
                if (mInterstitialListener != null) {
                    // The marker is cleared so mediation sees nothing loaded; the SDK error code
                    // goes into the event's error_msg.
                    MoPubMediation.loaded_network_interstitial = null;
                    logEvent("fail to load", "DFP Interstitial onAdFailedToLoad "+i);
                    mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
                }
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                NSDKUtils.log("e", "DFP Interstitial onAdLeftApplication");
                // Logged even when there is no MoPub listener.
                logEvent("game_exit", null);
                if (mInterstitialListener != null) {
                    mInterstitialListener.onLeaveApplication();
                }
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                NSDKUtils.log("e", "DFP Interstitial onAdOpened");
                if (mInterstitialListener != null) {
                    logEvent("started", null);
                    mInterstitialListener.onInterstitialShown();
                }
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                NSDKUtils.log("e", "DFP Interstitial onAdLoaded");
                // The marker is set before MoPub is notified, so it is already in place when MoPub
                // gets the load callback.
                MoPubMediation.loaded_network_interstitial = "dfp_cp";
                if (mInterstitialListener != null) {
                    logEvent("loaded", null);
                    mInterstitialListener.onInterstitialLoaded();
                }
                super.onAdLoaded();
            }
        };
    }

    @Override
    protected void showInterstitial() {
        // The dialog must be built and shown on the UI thread, and the caller's thread is not
        // known.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDFP_CP();
            }
        });
    }

    @Override
    protected void onInvalidate() {

    }

    /**
     * Checks that the keys exist, not their values.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return (serverExtras.containsKey("applicationID") && serverExtras.containsKey("adUnitID") && serverExtras.containsKey("gamePackages"));
    }


    private void loadDFP() {
        List<String> packages_to_show = getAdTagToShow();
        // When every listed package is already installed or the list is empty, no request goes
        // out and the load fails as no fill.
        if (packages_to_show.size() <= 0) {
            NSDKUtils.log("e", "DfpCustomInterstitial :: ERROR :: No packages found");
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
            return;
        }

        NSDKUtils.log("e", "DfpCustomInterstitial :: Requesting... " + packages_to_show);
        logEvent("requested", null);
        // All packages that passed the filter go out as one list under the "app_android_package"
        // targeting key.
        adLoader.loadAd(new PublisherAdRequest.Builder()
                .addCustomTargeting("app_android_package", packages_to_show)
                .build());

    }

    // Splits the ';'-separated package list and keeps the packages that are not installed, cut to 40 characters.
    private List<String> getAdTagToShow() {
        // packageCount is the index of the next entry in the ';' branch, so the log below reads
        // the entry just added.
        int packageCount = 0;
        List<String> packages_to_show = new ArrayList<>();
        String packagesText = gamePackages;
        // Trace: "a.b;c.d;e.f" with c.d installed yields ["a.b", "e.f"]. A trailing ';' as in
        // "a.b;" leaves an empty rest, which ends the loop.
        while (packagesText != null && !packagesText.isEmpty()) {
            if (packagesText.indexOf(';') != -1) {
                String tempText = packagesText.substring(0, packagesText.indexOf(';'));
                if (!appInstalledOrNot(tempText)) {
                    String packageName = packagesText.substring(0, packagesText.indexOf(';'));
                    // A 45-character name keeps its first 40 characters.
                    if (packageName.length() > 40)
                        packages_to_show.add((packageCount), packageName.substring(0, 40));
                    else
                        packages_to_show.add((packageCount), packageName);
                    NSDKUtils.log("e", "DfpCustomInterstitial :: appPackages == " + packages_to_show.get(packageCount));
                    packageCount++;
                }
                packagesText = packagesText.substring(packagesText.indexOf(';') + 1);

            } else {
                if (!appInstalledOrNot(packagesText)) {
                    if (packagesText.length() > 40) {
                        NSDKUtils.log("e", "DfpCustomInterstitial :: appPackages = " + packagesText.substring(0, 40));
                        packages_to_show.add(packagesText.substring(0, 40));
                    } else {
                        NSDKUtils.log("e", "DfpCustomInterstitial :: appPackages = " + packagesText);
                        packages_to_show.add(packagesText);
                    }
                }
                // A segment with no ';' is the last one, so the loop ends after it.
                break;
            }
        }

        return packages_to_show;
    }

    /**
     * A package counts as installed when getPackageInfo returns; NameNotFoundException means it is
     * not.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Builds the dialog from the "dfp_custom_template_ad" layout, found by name, and sizes it to
     * the display's pixel width and height. It fills mainImage from the "MainImage" asset and
     * wires the image click, close button and dismiss listener, all of which end by dismissing the
     * dialog.
     */
    private void showDFP_CP(){
        NSDKUtils.log("e", "showDFP_CP :: Rendering");
        final Dialog dialog=new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(GeneralUtil.getResId(mActivity,"dfp_custom_template_ad", "layout"));
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.BLACK));
        // This call replaces the black background set just above, so the window ends up
        // transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        int height = mActivity.getResources().getDisplayMetrics().heightPixels;
        dialog.getWindow().setLayout(width, height);

        ImageView mainImage = (ImageView) dialog.findViewById(GeneralUtil.getResId(mActivity,"mainImage","id"));
        mainImage.setImageDrawable(loaded_ad.getImage("MainImage").getDrawable());
        NSDKUtils.log("e", "DfpCustomInterstitial :: " +loaded_ad.getAvailableAssetNames().toString());

        // Runs once per showDFP_CP call, while the dialog is built and before the finishing check
        // below.
        loaded_ad.recordImpression();
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image click logs "clicked" and then closes the dialog, which fires the
                // dismiss listener and its "closed" event.
                loaded_ad.performClick("MainImage");
                if (mInterstitialListener != null) {
                    logEvent("clicked", null);
                    mInterstitialListener.onInterstitialClicked();
                }
                dialog.cancel();
                dialog.dismiss();
            }
        });

        ImageView close_button = (ImageView) dialog.findViewById(GeneralUtil.getResId(mActivity,"button_close","id"));
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSDKUtils.log("e", "DfpInterstitial :: Close button clicked");
                // The dismiss listener below reports the dismissal.
                dialog.cancel();
                dialog.dismiss();
            }
        });

        // Outside touches do not close the dialog, but the back key still cancels it, and
        // cancelling also reaches onDismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Every way the dialog closes ends here, so "closed", with its ad_time, is logged
                // once per dismissal.
                NSDKUtils.log("e", "DfpInterstitial :: onDismiss CanceledOnTouchOutside");
                if (mInterstitialListener != null) {
                    logEvent("closed", null);
                    mInterstitialListener.onInterstitialDismissed();
                }
                dialog.cancel();
                dialog.dismiss();
            }
        });

        // The dialog is shown only while the activity is not finishing; otherwise MoPub gets an
        // internal error.
        if(!mActivity.isFinishing()) {
            NSDKUtils.log("e", "DfpInterstitial :: showDFP_CP isFinishing");
            dialog.show();
            if (mInterstitialListener != null) {
                logEvent("started", null);
                mInterstitialListener.onInterstitialShown();
            }
        } else if (mInterstitialListener != null) {
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
        }
    }


    /**
     * Builds one funnel event. action_time counts whole seconds from mediation init for
     * "requested" and from requestTime for any other action: a request 12,500 ms after init gives
     * "12", and a load 3,900 ms later gives "3".
     */
    private void logEvent(String action, String errorMsg) {
        if(eventParams.size() > 0)
            eventParams.clear();

        eventParams.put("ad_network", "dfp_cp");
        eventParams.put("ad_type", "interstitial");
        eventParams.put("action", action);

        action_time = null;
        if (action.equalsIgnoreCase("requested")) {
            requestTime = System.currentTimeMillis();
            action_time = "" + ((requestTime - MoPubMediation.mopub_init_time) / 1000);
        }
        else {
            timeSinceRequest = System.currentTimeMillis() - requestTime;
            action_time = "" + (timeSinceRequest / 1000);
        }
        if (action_time != null && !action_time.isEmpty())
            eventParams.put("action_time", action_time);

        if (action.equalsIgnoreCase("show_interstitial") || action.equalsIgnoreCase("started")) {
            showTime = System.currentTimeMillis();
        }

        // The ad duration is measured from showTime. A "show_interstitial" or "started" action
        // sets that.
        if (action.equalsIgnoreCase("closed")) {
            // Uses showTime from the latest "started" action; if none has run since the object was
            // created, showTime is 0.
            adTimeSeconds = (System.currentTimeMillis() - showTime) / 1000;
            eventParams.put("ad_time", "" + adTimeSeconds);
        }

        if (errorMsg != null && !errorMsg.isEmpty())
            eventParams.put("error_msg", errorMsg);

        // A priority of 2 and a request cycle of 7 give "2;7".
        eventParams.put("mopub_priority", MoPubMediation.moPub_calling_priority_interstitial + ";" + MoPubMediation.request_cycle_count_interstitial);

        // Load-phase actions carry the current spot index. Display-phase actions carry spot_name
        // and the index minus one, so an index of 5 is sent as "4".
        if(action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load")) {
            eventParams.put("spot_index", "" + MoPubMediation.spot_index_interstitial);
            NSDKUtils.log("e", "dfp_cp ad_type: interstitial action: " + action + " aTime: " + action_time + " eMsg: " + errorMsg + " sIndex: " + (MoPubMediation.spot_index_interstitial) + " adTime: " + adTimeSeconds);
        } else {
            eventParams.put("spot_name", MoPubMediation.SPOT_NAME);
            eventParams.put("spot_index", "" + (MoPubMediation.spot_index_interstitial - 1));
            NSDKUtils.log("e", "dfp_cp ad_type: interstitial action: " + action + " aTime: " + action_time + " eMsg: " + errorMsg + " sIndex: " + (MoPubMediation.spot_index_interstitial - 1) + " adTime: " + adTimeSeconds);

            // SPOT_NAME is cleared only after it has gone into this event, so later display events
            // carry null until it is set again.
            if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify"))
                MoPubMediation.SPOT_NAME = null;
        }

        // The funnel event is sent on a new thread, with a copy taken now: the next logEvent call
        // clears and refills eventParams.
        final HashMap<String, String> event = new HashMap<>(eventParams);
        Thread thread = new Thread() {
            @Override
            public void run() {
                NSDKMoPub.logFunnelEvent(event);
            }
        };
        thread.start();
        // Resets the duration so that only a "closed" call reports a non-zero ad time in its log
        // line.
        adTimeSeconds = 0;
    }
}
