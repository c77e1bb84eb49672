/*
 * Shows a full-screen dialog that promotes one of a configured set of apps not yet installed on
 * the device, and opens that app's store page when the image is tapped. init reads two
 * semicolon-separated string resources, image names and package names, pairs them by position and
 * keeps the pairs whose package is not installed. isInterstitialReady and showInterstitial then
 * work on those lists and on the activity that init stored, so init must come first.
 * showInterstitial picks one pair at random and builds the dialog on the UI thread, and the
 * dialog's handlers report clicks and closes to the InterstitialCallback. Each step also goes to
 * logEvent, which adds timing data and sends a funnel event on a background thread.
 */
package com.nordedex.admobnsdk.managers.houseads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;

import in.co.cc.nsdk.modules.house_ads.HouseAdsManager;
import in.co.cc.nsdk.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import static com.nordedex.admobnsdk.utils.NSDKUtils.log;

public class NzAdMobHouseAdsManager {

    static NzAdMobHouseAdsManager instance;
    private String house_ads_img_name, house_ads_package_name;
    static String[] imageNames;
    static String[] packageNames;
    private Activity mActivity;
    private Dialog MyDialog;
    /**
     * Starts true, but init sets it false and turns it back on only when one of the two resource
     * strings is non-empty.
     */
    private boolean houseAdsEnable = true;
    private boolean showAsVideo = false;
    private HashMap<String, String> hashParams = new HashMap<String, String>();
    private InterstitialCallback interstitialCallback;
    /**
     * Set by the image and close-button handlers so the dismiss listener knows the close was
     * already reported and sends no second closed event; reset at the start of each init and show.
     */
    private boolean isHouseAdClosed = false;
    private String shortName = "";
    private String image_name = "";

    /**
     * Parallel lists: the same index holds a package and the image shown for it. Only
     * getUninstallGames fills them.
     */
    ArrayList<String> uninstalledPackages = new ArrayList<>();
    ArrayList<String> uninstalledImageNames = new ArrayList<>();

    /**
     * Making it Singleton class
     *
     * @return the singleton instance
     */
    public static NzAdMobHouseAdsManager getInstance() {
        if (instance == null) {
            instance = new NzAdMobHouseAdsManager();
        }
        return instance;
    }

    public void init(Activity activity, InterstitialCallback callback) {
        this.mActivity = activity;
        this.interstitialCallback = callback;
        isHouseAdClosed = false;
        try {
            // Disabled first, so a lookup below that throws on a missing resource leaves house ads
            // off.
            houseAdsEnable = false;
            house_ads_img_name = mActivity.getResources().getString(NSDKGeneralUtil.getResId(mActivity, "house_ads_img_name", "string"));
            house_ads_package_name = mActivity.getResources().getString(NSDKGeneralUtil.getResId(mActivity, "house_ads_package_name", "string"));
            // Either string alone turns house ads on; the other array then keeps whatever a
            // previous init set, which is null on the first run.
            if (!(house_ads_img_name == null || house_ads_img_name.isEmpty())) {
                houseAdsEnable = true;
                imageNames = getStringtoArray(house_ads_img_name);
            }

            if (!(house_ads_package_name == null || house_ads_package_name.isEmpty())) {
                houseAdsEnable = true;
                packageNames = getStringtoArray(house_ads_package_name);
            }
        } catch (Exception ex) {
            houseAdsEnable = false;
            ex.printStackTrace();
        }

        try {
            // Rebuilds the uninstalled lists. If either array is null this throws, and the catch
            // then also skips the requested event and the log that follow.
            instance.getUninstallGames();
            logEvent("requested", null);
            eventParams.put("ad_network", "H_Ads");
            log("e", "init Successfully");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on ';' in order without trimming: "a;b;c" gives [a, b, c], a trailing separator adds
     * nothing ("a;b;" gives [a, b]), and an empty middle piece is kept ("a;;b" gives [a, , b]). A
     * null or empty input gives an empty array.
     */
    private String[] getStringtoArray(String strings) {
        List<String> appPackages = new ArrayList<>();
        int index = 0;
        while (strings != null && !strings.isEmpty()) {

            if (strings.indexOf(';') == -1) {
                log("e", "DfpCustomInterstitial :: strings = " + strings);
                appPackages.add(strings);
                break;
            } else {
                appPackages.add(strings.substring(0, strings.indexOf(';')));
            }

            log("e", "DfpCustomInterstitial :: appPackages == " + appPackages.get(index));
            index++;

            strings = strings.substring(strings.indexOf(';') + 1);
        }

        return appPackages.toArray(new String[appPackages.toArray().length]);
    }

    public boolean isInterstitialEnable() {
        return houseAdsEnable;
    }

    public boolean isInterstitialReady() {
        // Ready needs three things: the local switch, the shared HouseAdsManager switch and at
        // least one app that is not installed.
        if (!houseAdsEnable || !HouseAdsManager.getInstance().getEnable())
            return false;
        else if (instance.uninstalledPackages != null && instance.uninstalledPackages.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void showInterstitial(final String e_msg) {
        isHouseAdClosed = false;
        Random rand = new Random();
        String image, packageName;
        int rand_int1 = 0;

        // With nothing left to promote, the call returns without any callback or event.
        if (instance.uninstalledPackages.size() <= 0) {
            return;
        }

        // One random index picks both the image and the package, so the pair stays together.
        rand_int1 = rand.nextInt(instance.uninstalledPackages.size());
        image = instance.uninstalledImageNames.get(rand_int1).trim();
        packageName = instance.uninstalledPackages.get(rand_int1).trim();
        final String imageName = image;
        final String packageName1 = packageName;
        log("e", "showing HOUSE_ADS Interstitial");

        // A dialog that is still showing is left alone and the new pick is dropped.
        if (instance.MyDialog != null && instance.MyDialog.isShowing()) {
            return;
        }

        // Dialog creation and all view work must happen on the UI thread, so the rest of the
        // method is posted there.
        instance.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                instance.MyDialog = new Dialog(instance.mActivity);
                instance.MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                instance.MyDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The layout and view ids are looked up by name at run time, so the layout has to
                // contain mainImage and button_close.
                instance.MyDialog.setContentView(ViewUtil.getResId(instance.mActivity, "dfp_custom_template_ad", "layout"));

                instance.MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                // The second call replaces the first, so the window background ends up
                // transparent.
                instance.MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                int width = instance.mActivity.getResources().getDisplayMetrics().widthPixels;
                int height = instance.mActivity.getResources().getDisplayMetrics().heightPixels;

                // Sized to the full display in pixels so the ad covers the screen.
                instance.MyDialog.getWindow().setLayout(width, height);

                ImageView img = (ImageView) instance.MyDialog.findViewById(ViewUtil.getResId(instance.mActivity, "mainImage", "id"));

                log("e", getClass().getSimpleName() + " " + imageName.trim());

                // The entry from the image list is used as a drawable resource name.
                img.setImageDrawable(instance.mActivity.getResources().getDrawable(ViewUtil
                        .getResId(instance.mActivity, imageName.trim(), "drawable")));
                // These two values feed the ad_network tag of every later logEvent. Before the
                // first show both are empty, so init's requested event gets "H_Ads--".
                image_name = imageName.trim();
                shortName= NSDKGeneralUtil.shortenHouseAdPackageName(instance.mActivity.getPackageName());
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        log("e", "Clicked");
                        instance.MyDialog.cancel();
                        instance.MyDialog.dismiss();
                        String app_name = instance.mActivity.getResources().getString(ViewUtil.getResId(instance.mActivity, "app_name", "string"));
                        if (app_name != null) {
                            log("e", "NzAdMobHouseAdsManager :: mainImage:Onclick : HouseAds package " + app_name.trim().toLowerCase().replaceAll(" ", "_"));
                            log("e", "NzAdMobHouseAdsManager :: mainImage:Onclick : Package re-direction to Playstore - " + packageName1 + "&referrer=utm_source=H_Ads-" + shortName + "-" + imageName.trim());
                            // The referrer is joined onto the package id: package
                            // com.example.game, short name abc and image promo1 give
                            // com.example.game&referrer=utm_source=H_Ads-abc-promo1, which becomes
                            // the id parameter of the store URL.
                            openGameInPlayStore(instance.mActivity, packageName1 + "&referrer=utm_source=H_Ads-" + shortName + "-" + imageName.trim());
                        }

                        // Marks the close as handled so the dismiss listener does not add a closed
                        // event after the click.
                        isHouseAdClosed = true;
                        logEvent("clicked", packageName1);

                        if (instance.interstitialCallback != null) {
                            instance.interstitialCallback.onAdClicked();
                        }
                    }
                });

                ImageView button_close = (ImageView) instance.MyDialog.findViewById(ViewUtil.getResId(instance.mActivity, "button_close", "id"));

                button_close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        instance.MyDialog.cancel();
                        instance.MyDialog.dismiss();
                        log("e", "Closed Button");
                        // As with a click, the button reports the close itself, so the dismiss
                        // listener must stay quiet.
                        isHouseAdClosed = true;
                        logEvent("closed", packageName1);

                        if (instance.interstitialCallback != null) {
                            instance.interstitialCallback.onAdDismissed();
                        }
                    }
                });

                // Outside touches do nothing; the back key can still dismiss the dialog, and the
                // dismiss listener handles that.
                instance.MyDialog.setCanceledOnTouchOutside(false);
                instance.MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        instance.MyDialog.cancel();
                        instance.MyDialog.dismiss();
                        log("e", "Closed outside");

                        // Only a close that neither handler reported, such as one from the back
                        // key, is reported here; setting the flag afterwards blocks any repeat.
                        if (!isHouseAdClosed) {
                            logEvent("closed", packageName1);
                            if (instance.interstitialCallback != null) {
                                instance.interstitialCallback.onAdDismissed();
                            }
                        }
                        isHouseAdClosed = true;
                    }
                });

                // If the activity is finishing, the dialog is not shown and no show event or
                // onAdShown is sent.
                if (!instance.mActivity.isFinishing()) {
                    log("e", "showInterstitial isFinishing");
                    logEvent("show_interstitial", packageName1);
                    // The caller's message travels in the error_msg field of the started event.
                    logEvent("started", e_msg);

                    if (instance.interstitialCallback != null) {
                        instance.interstitialCallback.onAdShown();
                    }

                    instance.MyDialog.show();
                }
            }
        });
    }

    private void getUninstallGames() {
        // Both lists are cleared first so a repeated init does not add the same apps twice.
        if (instance.uninstalledPackages != null) {
            instance.uninstalledPackages.clear();
        }

        if (instance.uninstalledImageNames != null) {
            instance.uninstalledImageNames.clear();
        }
        // Pairs imageNames and packageNames by index; a package without an image is skipped.
        for (int i = 0; i < Math.min(packageNames.length, imageNames.length); i++) {
            // An app is kept only if it was not installed at init time, so an app installed later
            // stays in the list until the next init.
            if (!NSDKGeneralUtil.isAppInstalled(instance.mActivity, packageNames[i].trim())) {
                instance.uninstalledPackages.add(packageNames[i].trim());
                instance.uninstalledImageNames.add(imageNames[i].trim());
            }
        }
    }

    private static void openGameInPlayStore(Activity act, String packageName) {
        try {
            // The web store address is tried first; the package string may carry the referrer
            // suffix that the click handler adds.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName.trim());
            log("e", "NzAdMobHouseAdsManager :: playStoreUri : " + uri.toString());
            act.startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            // The fallback tries the market scheme. If nothing handles that either, the error is
            // only logged.
            try {
                act.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + packageName.trim())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Timing state shared across logEvent calls: the request time anchors later actions, and the
     * show time anchors ad_time.
     */
    private String action_time = null;
    long actionElapsedMillis = 0, requestTimeMillis = 0, showTimeMillis = 0, adDisplaySeconds = 0;
    /**
     * Rebuilt on every logEvent call; only a copy leaves the method.
     */
    HashMap<String, String> eventParams = new HashMap<>();

    private void logEvent(String action, String eMsg) {
        if (eventParams.size() > 0) {
            eventParams.clear();
        }
        eventParams.put("ad_network", "H_Ads-" + shortName + "-" + image_name);
        eventParams.put("ad_type", "interstitial");
        eventParams.put("action", action);

        action_time = null;

        if (action.equalsIgnoreCase("requested")) {
            requestTimeMillis = System.currentTimeMillis();
            // Whole seconds since AdMob init, cut down by integer division: 12,900 ms gives "12".
            action_time = "" + (requestTimeMillis - NSDKAdMob.AdMobMediation.admob_init_time) / 1000L;
        } else {
            // Other actions count from the last requested event; before any request the start is
            // 0, so this gives the whole epoch time in seconds.
            actionElapsedMillis = System.currentTimeMillis() - requestTimeMillis;
            action_time = "" + actionElapsedMillis / 1000L;
        }

        if (action_time != null && !action_time.isEmpty())
            eventParams.put("action_time", action_time);

        if (action.equalsIgnoreCase("show_interstitial")) {
            showTimeMillis = System.currentTimeMillis();
        }

        if (action.equalsIgnoreCase("closed")) {
            // Display time in whole seconds since the last show_interstitial; without one the show
            // time is 0 and the value is the epoch time.
            adDisplaySeconds = (System.currentTimeMillis() - showTimeMillis) / 1000L;
            eventParams.put("ad_time", "" + adDisplaySeconds);
        }

        if (eMsg != null && !eMsg.isEmpty())
            eventParams.put("error_msg", eMsg);

        eventParams.put("admob_priority", "" + NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial);

        // Request and load actions send spot_index unchanged. Every other action adds spot_name
        // and sends the index minus one, so an index of 3 is logged as 2 for a click or a close.
        if (action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested")
                || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load")) {
            eventParams.put("spot_index", "" + NSDKAdMob.AdMobMediation.spot_index_interstitial);
            log("e", "NETWORK_TAG - " + "house_ads" + ", ad_type: " + "interstitial" + ", action: " + action
                    + ", aTime: " + action_time + ", eMsg: " + eMsg + ", sIndex: " + NSDKAdMob.AdMobMediation.spot_index_interstitial + ", adTime: " + adDisplaySeconds);
        } else {
            eventParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
            eventParams.put("spot_index", "" + (NSDKAdMob.AdMobMediation.spot_index_interstitial - 1));
            log("e", "NETWORK_TAG - " + "house_ads" + ", ad_type: " + "interstitial" + ", action: " + action
                    + ", aTime: " + action_time + ", eMsg: " + eMsg + ", sIndex: " + (NSDKAdMob.AdMobMediation.spot_index_interstitial - 1) + ", adTime: " + adDisplaySeconds);
        }

        // The background thread gets its own copy, since the next logEvent call clears and
        // refills eventParams.
        final HashMap<String, String> params = new HashMap<>(eventParams);
        // Each event gets its own thread, so sending never blocks the caller, and nothing orders
        // one event's thread against the next.
        new Thread() {
            @Override
            public void run() {
                NSDKAdMob.logFunnelEvent(params);
            }
        }.start();

        // Reset so the next event logs an ad time of 0 unless it is a closed event.
        adDisplaySeconds = 0;
    }
}
