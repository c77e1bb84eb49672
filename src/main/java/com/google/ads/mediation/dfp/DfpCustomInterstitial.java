/*
 * Serves an interstitial for Google Mobile Ads mediation by loading an Ad Manager custom template
 * ad and showing its main image in a full-screen dialog. requestInterstitialAd parses the JSON
 * server parameter and builds an AdLoader. The loader's targeting lists the configured game
 * packages that are not installed on the device. An AdListener relays load, failure, open, click
 * and close to the mediation listener. showInterstitial must follow a successful load, because the
 * dialog reads the stored template ad, and every lifecycle step also goes to logEvent, which sends
 * timings and shared mediation counters from a background thread.
 */
package com.google.ads.mediation.dfp;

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
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;
import com.nordedex.admobnsdk.utils.NSDKUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DfpCustomInterstitial implements CustomEventInterstitial
{
    /**
     * Built by setAdsListener before the AdLoader, so the loader and the template-loaded callback
     * share this one instance that turns SDK events into mediation-listener calls.
     */
    private AdListener adListener;
    private AdLoader adLoader = null;
    private CustomEventInterstitialListener mInterstitialListener;
    /**
     * Set by the template-loaded callback and read by showDFP_CP and its image click handler; it
     * stays null until a load succeeds.
     */
    private NativeCustomTemplateAd loaded_ad = null;
    private Context mContext;
    /**
     * Same object as mContext, held as an Activity for runOnUiThread, the dialog and the
     * isFinishing check.
     */
    private Activity mActivity;
    /**
     * Raw ';'-separated package list from the server parameter, split by getAdTagToShow.
     */
    private String gamePackages = null;

    /**
     * Timing state for logEvent, in milliseconds except adTime, which holds whole seconds and is
     * reset to 0 after every event.
     */
    long elapsedSinceRequest = 0;
    long requestTime = 0;
    private String action_time = null;
    long showTime = 0;
    long adTime = 0;
    HashMap<String,String> funnelParams = new HashMap<>();

    /**
     * Lifecycle hooks do nothing: the loader, the stored ad and any dialog are left as they are.
     */
    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle)
    {
        // Each request bumps the shared priority counter, which logEvent sends as admob_priority,
        // and clears the loaded-network marker until onAdLoaded sets it again.
        ++NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial;
        NSDKAdMob.AdMobMediation.loaded_network_interstitial=null;
        this.mContext = context;
        // The cast runs before the try below, so a context that is not an Activity throws out of
        // this method instead of reaching the listener.
        mActivity = (Activity) context;
        this.mInterstitialListener = customEventInterstitialListener;
        NSDKUtils.log("e", "DfpCustomInterstitial :: serverParameter " + serverParameter);
        // Only a substring check on the key names; a missing key name reports an invalid request.
        if (this.extrasAreValid(serverParameter))
        {
            try
            {
                if (!TextUtils.isEmpty(serverParameter))
                {
                    // Example input:
                    // {"applicationID":"T","adUnitID":"U","gamePackages":"p.a;p.b"}; T becomes the
                    // template id and U the ad unit. Absent keys become empty strings, and
                    // malformed JSON jumps to the catch, which only prints the trace.
                    JSONObject serverParameterJson = new JSONObject(serverParameter);
                    String appId = serverParameterJson.optString("applicationID", "").trim();
                    String adUnitId = serverParameterJson.optString("adUnitID", "").trim();
                    gamePackages = serverParameterJson.optString("gamePackages", "").trim();
                    // Must run before the builder below, which reads this.adListener when it is
                    // built.
                    this.setAdsListener();


                    // The template listener handles successful loads and the click listener
                    // handles custom clicks, while failures and other events reach adListener.
                    adLoader = new AdLoader.Builder(this.mContext, adUnitId)
                            .withAdListener(this.adListener)
                            .forCustomTemplateAd(appId, new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener()
                            {

                                @Override
                                public void onCustomTemplateAdLoaded(NativeCustomTemplateAd nativeCustomTemplateAd)
                                {
                                    loaded_ad = nativeCustomTemplateAd;
                                    loaded_ad.getText("Caption").toString();
                                    // A template ad is not reported to the AdListener, so its load is reported here.
                                    adListener.onAdLoaded();
                                }
                            }, new NativeCustomTemplateAd.OnCustomClickListener()
                            {
                                @Override
                                public void onCustomClick(NativeCustomTemplateAd nativeCustomTemplateAd, String s)
                                {
                                    if (nativeCustomTemplateAd != null)
                                    {
                                        // Clicks open the clicklink asset when it is non-empty,
                                        // otherwise the store page for the package named by the
                                        // Caption asset.
                                        String adLinkText = nativeCustomTemplateAd.getText("clicklink").toString();
                                        String packageName = nativeCustomTemplateAd.getText("Caption").toString();
                                        try
                                        {
                                            NSDKUtils.log("e", "DfpCustomInterstitial :: clicklink-"+adLinkText+" & appPackageName-"+packageName+" & s-"+s);
                                            if (adLinkText != null && adLinkText.length() > 0)
                                            {
                                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adLinkText)));
                                            }
                                            else
                                            {
                                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                            }
                                        }
                                        catch (ActivityNotFoundException e)
                                        {
                                            // If no app handles the first intent, the store page
                                            // is retried only when the Caption package is
                                            // non-empty.
                                            if (packageName != null && packageName.length() > 0)
                                            {
                                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                            }
                                        }
                                        // The click is logged and forwarded only while a mediation
                                        // listener is set.
                                        if (mInterstitialListener != null)
                                        {
                                            logEvent("clicked", null);
                                            mInterstitialListener.onAdClicked();
                                        }
                                    }
                                }
                            })
                            .build();

                    // Loading can be skipped inside loadDFP when every listed package is
                    // installed, and the listener is then told the load failed.
                    this.loadDFP();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            NSDKUtils.log("e", "DfpCustomInterstitial :: ERROR :: Could not parse server parameters");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    private void setAdsListener()
    {
        // Each callback logs and forwards only when the mediation listener is set, except
        // onAdLeftApplication, which logs "game_exit" regardless.
        this.adListener = new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                NSDKUtils.log("e", "DFP Interstitial onAdClosed");
                if (mInterstitialListener != null)
                {
                    logEvent("closed", null);
                    mInterstitialListener.onAdClosed();
                }
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i)
            {
                NSDKUtils.log("e", "DFP Interstitial onAdFailedToLoad " + i);
                // Whatever SDK code i arrives, mediation is told ERROR_CODE_NO_FILL; i survives
                // only in the logged error message.
                NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
                if (mInterstitialListener != null)
                {
                    logEvent("fail to load", "DFP Interstitial onAdFailedToLoad " + i);
                    mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication()
            {
                NSDKUtils.log("e", "DFP Interstitial onAdLeftApplication");
                logEvent("game_exit", null);
                if (mInterstitialListener != null)
                {
                    mInterstitialListener.onAdLeftApplication();
                }
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened()
            {
                NSDKUtils.log("e", "DFP Interstitial onAdOpened");
                if (mInterstitialListener != null)
                {
                    logEvent("started", null);
                    mInterstitialListener.onAdOpened();
                }
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded()
            {
                // Marks this network as holding a loaded interstitial; reached from the
                // template-loaded callback as well as from the SDK.
                NSDKAdMob.AdMobMediation.loaded_network_interstitial = "dfp_cp";
                NSDKUtils.log("e", "DFP Interstitial onAdLoaded");
                if (mInterstitialListener != null)
                {
                    logEvent("loaded", null);
                    mInterstitialListener.onAdLoaded();
                }
                super.onAdLoaded();
            }
        };
    }

    @Override
    public void showInterstitial()
    {
        // Dialog work must happen on the UI thread, and showDFP_CP dereferences loaded_ad, so this
        // call is only valid after onAdLoaded.
        this.mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                logEvent("show_interstitial", null);
                DfpCustomInterstitial.this.showDFP_CP();
            }
        });
    }

    private boolean extrasAreValid(String serverParameter)
    {
        // Example: a parameter naming applicationID and adUnitID but not gamePackages returns
        // false, and the request is reported invalid. The check is textual, so a key name that
        // only appears inside a value also passes.
        return serverParameter != null && serverParameter.contains("applicationID") && serverParameter.contains("adUnitID") && serverParameter.contains("gamePackages");
    }

    private void loadDFP()
    {
        // An empty list means no request is sent; otherwise the packages go as multiple values of
        // the app_android_package custom targeting key.
        List adTag_ToShow = this.getAdTagToShow();
        if (adTag_ToShow.size() > 0)
        {
            NSDKUtils.log("e", "DfpCustomInterstitial :: Requesting... " + adTag_ToShow);
            logEvent("requested", null);
            this.adLoader.loadAd((new PublisherAdRequest.Builder()).addCustomTargeting("app_android_package", adTag_ToShow).build());
        }
        else
        {
            NSDKUtils.log("e", "DfpCustomInterstitial :: ERROR :: No packages found");
            // Reported directly rather than through adListener, so no "fail to load" event is
            // logged and the loaded-network marker stays null.
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }


    // Collects the ';'-separated game packages that are not installed, each cut to 40 characters
    private List<String> getAdTagToShow()
    {
        List noneInstalledAppPackagesList = new ArrayList();
        String packageName = null;
        // Counts added entries so the log line below reads the entry just added.
        int uniqueIntId = 0;
        // Each pass drops the text up to and including the next ';'. Trace for "a.b;c.d" with only
        // c.d installed: the first pass adds a.b; the rest, "c.d", has no ';', so the else branch
        // finds it installed, skips it and breaks, giving ["a.b"]. A trailing ';' leaves an empty
        // rest, which ends the loop.
        for (String appPackages = this.gamePackages; appPackages != null && !appPackages.isEmpty(); appPackages = appPackages.substring(appPackages.indexOf(';') + 1))
        {
            if (appPackages.indexOf(';') != -1)
            {
                if (!this.appInstalledOrNot(appPackages.substring(0, appPackages.indexOf(';'))))
                {
                    packageName = appPackages.substring(0, appPackages.indexOf(';'));
                    // Names over 40 characters keep only their first 40; a 45-character name keeps
                    // characters 0 to 39.
                    if (packageName.length() > 40)
                    {
                        noneInstalledAppPackagesList.add(packageName.substring(0, 40));
                    }
                    else
                    {
                        noneInstalledAppPackagesList.add(packageName);
                    }
                    NSDKUtils.log("e", "DfpCustomInterstitial :: appPackages == " + (String) noneInstalledAppPackagesList.get(uniqueIntId));
                    ++uniqueIntId;
                }
            }
            else
            {
                if (!this.appInstalledOrNot(appPackages))
                {
                    if (appPackages.length() > 40)
                    {
                        NSDKUtils.log("e", "DfpCustomInterstitial :: appPackages = " + appPackages.substring(0, 40));
                        noneInstalledAppPackagesList.add(appPackages.substring(0, 40));
                    }
                    else
                    {
                        NSDKUtils.log("e", "DfpCustomInterstitial :: appPackages = " + appPackages);
                        noneInstalledAppPackagesList.add(appPackages);
                    }
                }
                // Needed because with no ';' left, substring(indexOf(';') + 1) is substring(0),
                // the same string, and the loop would never end.
                break;
            }
        }
        return noneInstalledAppPackagesList;
    }

    private boolean appInstalledOrNot(String packageName)
    {
        // Any name the PackageManager resolves counts as installed; only NameNotFoundException
        // makes the result false.
        boolean installed = true;
        try
        {
            this.mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    private void showDFP_CP()
    {
        NSDKUtils.log("e", "DfpCustomInterstitial :: showDFP_CP :: Rendering");
        // A new dialog is built on each show. Its layout is looked up by name at runtime and must
        // contain the views mainImage and button_close.
        final Dialog dialog = new Dialog(this.mActivity);
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN is set both as flag and mask.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(NSDKGeneralUtil.getResId(this.mActivity, "dfp_custom_template_ad", "layout"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is sized to the full display in pixels, for example 1080 by 1920, so the
        // template covers the screen.
        int currentWidth = this.mActivity.getResources().getDisplayMetrics().widthPixels;
        int currentHeight = this.mActivity.getResources().getDisplayMetrics().heightPixels;
        dialog.getWindow().setLayout(currentWidth, currentHeight);
        ImageView mainImage = (ImageView) dialog.findViewById(NSDKGeneralUtil.getResId(this.mActivity, "mainImage", "id"));
        // The MainImage asset fills the image view, and the impression is recorded while the
        // dialog is being built.
        mainImage.setImageDrawable(this.loaded_ad.getImage("MainImage").getDrawable());
        NSDKUtils.log("e", "DfpCustomInterstitial :: " + this.loaded_ad.getAvailableAssetNames().toString());
        this.loaded_ad.recordImpression();
        mainImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // performClick hands the click to the ad's own click handling; the cancel that
                // follows runs the dismiss listener, which reports the close.
                DfpCustomInterstitial.this.loaded_ad.performClick("MainImage");
                if (mInterstitialListener != null)
                {
                    logEvent("clicked", null);
                    mInterstitialListener.onAdClicked();
                }
                dialog.cancel();
                dialog.dismiss();
            }
        });
        ImageView adClose = (ImageView) dialog.findViewById(NSDKGeneralUtil.getResId(this.mActivity, "button_close", "id"));
        adClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                NSDKUtils.log("e", "DfpInterstitial :: Close button clicked");
                // The dismiss listener reports "closed" and onAdClosed.
                dialog.cancel();
                dialog.dismiss();
            }
        });
        // Outside touches are ignored, but a back press still cancels the dialog and so reaches
        // the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                NSDKUtils.log("e", "DfpInterstitial :: onDismiss CanceledOnTouchOutside");
                // Image click, close button and back key all end here, so this is the single place
                // that logs "closed" for a shown dialog.
                if (mInterstitialListener != null)
                {
                    logEvent("closed", null);
                    mInterstitialListener.onAdClosed();
                }
                dialog.cancel();
                dialog.dismiss();
            }
        });
        // Showing a Dialog on a finishing Activity can throw a window BadTokenException, so the
        // show is skipped then and reported as a close.
        if(!mActivity.isFinishing())
        {
            NSDKUtils.log("e", "DfpInterstitial :: showDFP_CP isFinishing");
            dialog.show();
            if (mInterstitialListener != null)
            {
                logEvent("started", null);
                mInterstitialListener.onAdOpened();
            }
        }
        else if (mInterstitialListener != null)
        {
            mInterstitialListener.onAdClosed();
        }
    }

    private void logEvent(String action, String errorMsg)
    {
        // One shared map is reused for every event; the background thread below reads a copy of
        // it, so a second event cannot change what the first one logs.
        if(funnelParams.size() > 0)
        {
            funnelParams.clear();
        }
        funnelParams.put("ad_network", "dfp_cp");
        funnelParams.put("ad_type", "interstitial");
        funnelParams.put("action", action);
        action_time = null;
        // For "requested", action_time is seconds since the shared init time; for every other
        // action it is seconds since the last request. Example: a load 2,750 ms after the request
        // gives "2", because integer division drops the fraction.
        if(action.equalsIgnoreCase("requested"))
        {
            requestTime = System.currentTimeMillis();
            action_time = (requestTime-NSDKAdMob.AdMobMediation.admob_init_time)/1000 +"";
        }
        else
        {
            elapsedSinceRequest = System.currentTimeMillis() - requestTime;
            action_time = elapsedSinceRequest/1000 +"";
        }
        if(null != action_time &&! action_time.isEmpty())
        {
            funnelParams.put("action_time", action_time);
        }
        // ad_time on "closed" is seconds since "show_interstitial".
        if(action.equalsIgnoreCase("show_interstitial"))
        {
            showTime = System.currentTimeMillis();
        }
        if(action.equalsIgnoreCase("closed"))
        {
            // Example: "closed" 15,400 ms after "show_interstitial" gives ad_time "15".
            adTime = (System.currentTimeMillis() - showTime)/1000;
            funnelParams.put("ad_time", adTime +"");
        }
        if(null != errorMsg &&! errorMsg.isEmpty())
        {
            funnelParams.put("error_msg", errorMsg);
        }
        // Sends the counter that requestInterstitialAd increments, so every event of one request
        // carries the same value.
        funnelParams.put("admob_priority", NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial +"");

        // Load-phase actions send the current spot index. Display-phase actions send the index
        // minus 1 together with the shared spot name, which "closed" or "gratify" then clears for
        // the next spot.
        if(action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize")
                || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded")
                || action.equalsIgnoreCase("fail to load"))
        {
            funnelParams.put("spot_index", NSDKAdMob.AdMobMediation.spot_index_interstitial + "");
            NSDKUtils.log("e", "NETWORK_TAG - dfp_cp, ad_type: interstitial, action: "+action+", aTime: "+action_time+", eMsg: "+errorMsg+" sIndex: "+NSDKAdMob.AdMobMediation.spot_index_interstitial+" adTime: "+adTime);
        }
        else
        {
            funnelParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
            funnelParams.put("spot_index", NSDKAdMob.AdMobMediation.spot_index_interstitial -1 + "");
            NSDKUtils.log("e", "NETWORK_TAG - dfp_cp ad_type: interstitial action: "+action+" aTime: "+action_time+", eMsg: "+errorMsg+", sIndex: "+(NSDKAdMob.AdMobMediation.spot_index_interstitial -1)+", adTime: "+adTime);
            if(action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify"))
            {
                NSDKAdMob.AdMobMediation.SPOT_NAME = null;
            }
        }


        final HashMap<String,String> eventParams = new HashMap<>(funnelParams);
        new Thread()
        {
            @Override
            public void run()
            {
                // Starts one new thread per event, so logEvent returns without waiting for the
                // send.
                NSDKAdMob.logFunnelEvent(eventParams);
            }
        }.start();
        // Reset so ad_time and the logged adTime are nonzero only for the "closed" event that set
        // them.
        adTime = 0;
    }
}
