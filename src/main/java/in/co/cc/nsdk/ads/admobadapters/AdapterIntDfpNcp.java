/*
 * Shows a Google Ad Manager custom native template ad as a full-screen interstitial for AdMob
 * mediation. requestInterstitialAd parses the server string, builds one AdLoader on the first
 * call, and then loadInterstitial either sends a request targeted at the listed packages that are
 * not installed or reports no fill at once. The loaded template ad is kept in loaded_ad.
 * showInterstitial draws its MainImage asset in a dialog on the UI thread, and dismissing that
 * dialog reports the close and clears loaded_ad and isLoaded. Because showInterstitial reads
 * loaded_ad directly, it must follow a successful template load.
 */
package in.co.cc.nsdk.ads.admobadapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.valbevia.com.junglerun.nordedex.R;

import in.co.cc.nsdk.ads.AdTracker;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.DebugConfig;
import org.cocos2dx.cpp.Prefs;

public class AdapterIntDfpNcp implements CustomEventInterstitial {
    /**
     * Mediation listener from the latest request. The AdLoader callbacks reach it through the
     * outer instance, so they report to whichever listener the last request stored, even though
     * the loader itself is built only once.
     */
    CustomEventInterstitialListener customEventInterstitialListener;
    private Context my_context;

    /**
     * Built on the first request and reused afterwards, so the ad unit and template id from that
     * first server string stay in force for later requests.
     */
    AdLoader adLoader = null;
    /**
     * Set when a template ad arrives and set back to null when the shown dialog is dismissed.
     */
    NativeCustomTemplateAd loaded_ad = null;
    public Context getMy_context() {
        return my_context;
    }
    /**
     * Server string split on ':'. Index 0 holds the ad unit id and template id, and index 1 holds
     * the comma-separated package list that getAdTagToShow reads.
     */
    String[] params;
    /**
     * Set false before each request and on failure or dismissal, and set true when a load is
     * reported.
     */
    private boolean isLoaded =false;
    /**
     * Request context cast to Activity. It is used to build the loader, start click intents, read
     * prefs and run the dialog on the UI thread, so a non-Activity context makes the cast throw
     * ClassCastException.
     */
    Activity act = null;

    /**
     * Writes at error level, tagged with the class's canonical name, and only while
     * DebugConfig.enabled is true.
     */
    private void MYLOG(String s) {
        if (DebugConfig.enabled) {
            Log.e(getClass().getCanonicalName(), s);
        }
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String s, MediationAdRequest mediationAdRequest, Bundle bundle) {
        // Tracked first, so the request is counted even if parsing the server string later throws.
        AdTracker.getInstance().track("interstitial","dfpncp","request","");
        this.customEventInterstitialListener = customEventInterstitialListener;
        act = (Activity)context;
        // server parameter: "<adUnitId>,<templateId>:<package>,<package>,..."
        params = s.split(":");
        // ids[0] is the ad unit id passed to the builder, and ids[1] is the custom template id
        // registered below.
        String[] ids = params[0].split(",");
        if(adLoader==null){
            adLoader =  new AdLoader.Builder(act,ids[0])
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                MYLOG("onAdClosed");
                                AdTracker.getInstance().track("interstitial","dfpncp","close0","");
                            }
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                MYLOG("onAdFailedToLoad=>"+errorCode);
                                // The flag is cleared before the SDK error code is forwarded
                                // unchanged to mediation and tracked.
                                isLoaded = false;
                                AdapterIntDfpNcp.this.customEventInterstitialListener.onAdFailedToLoad(errorCode);
                                AdTracker.getInstance().track("interstitial","dfpncp","error",errorCode+"");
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
                                AdapterIntDfpNcp.this.customEventInterstitialListener.onAdOpened();
                                AdTracker.getInstance().track("interstitial","dfpncp","open","");
                            }
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                MYLOG("onAdLoaded");
                                isLoaded = true;
                                AdapterIntDfpNcp.this.customEventInterstitialListener.onAdLoaded();
                                AdTracker.getInstance().track("interstitial","dfpncp","cache","");
                            }
                        })
                        .forCustomTemplateAd(ids[1], new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                            @Override
                            public void onCustomTemplateAdLoaded(NativeCustomTemplateAd nativeCustomTemplateAd) {
                                 loaded_ad  = nativeCustomTemplateAd;
                                // A template ad is not reported to the AdListener, so its load is reported here.
                                isLoaded = true;
                                AdapterIntDfpNcp.this.customEventInterstitialListener.onAdLoaded();
                                AdTracker.getInstance().track("interstitial","dfpncp","cache","");
                            }
                        }, new NativeCustomTemplateAd.OnCustomClickListener() {
                            @Override
                            public void onCustomClick(NativeCustomTemplateAd nativeCustomTemplateAd, String s) {
                                if(nativeCustomTemplateAd!=null){
                                    // Both assets are read as text. A missing asset gives null
                                    // here rather than throwing.
                                    String clicklink = nativeCustomTemplateAd.getText("clicklink") != null ? nativeCustomTemplateAd.getText("clicklink").toString() : null;
                                    String appPackageName = nativeCustomTemplateAd.getText("Caption") != null ? nativeCustomTemplateAd.getText("Caption").toString() : null;
                                    MYLOG("onCustomClick:" + "clicklink=" + clicklink);
                                    MYLOG("onCustomClick:" + "appPackageName=" + appPackageName);
                                    try{
                                        if(clicklink!=null&&clicklink.length()>0) {
                                            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clicklink)));

                                        }
                                        else{
                                            act.startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=" + appPackageName)));
                                        }
                                    }
                                    catch(ActivityNotFoundException anfe){
                                        // Used when no activity can handle the first URI. It falls
                                        // back to the web store page, but only if Caption is
                                        // non-empty; otherwise the click opens nothing.
                                        if(appPackageName!=null&&appPackageName.length()>0) {
                                            act.startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    }
                                    // Reported and tracked whether or not an activity was started.
                                    AdapterIntDfpNcp.this.customEventInterstitialListener.onAdClicked();
                                    AdTracker.getInstance().track("interstitial","dfpncp","click","");
                                }
                            }
                        })

                        .build();

        }
        loadInterstitial();

    }
    /**
     * Returns the params[1] packages that AdTracker does not find installed. For example,
     * "pkg.one,pkg.two" with pkg.one installed gives [pkg.two].
     */
    private List<String> getAdTagToShow  (){
        List<String> adTagtoShow = new ArrayList<String>();
        String[] dfp_applist = Prefs.getString(act,"dfp_ncr_applist","com.example.studio.first,com.example.studio.second,com.example.studio.third").split(",");
        String[] params1 = params[1].split(",");
        // only target packages that are not installed on the device
        for( int i = 0; i < params1.length; i++) {
            if(!AdTracker.getInstance().isPackageInstalled(act,params1[i])){
                adTagtoShow.add(params1[i]);
            }
        }
        return adTagtoShow;
    }
    /**
     * Called at the end of every request, including repeat requests that reuse the existing
     * loader.
     */
    private void loadInterstitial(){
        List<String> adTagtoShow = getAdTagToShow();

        // If every target package is already installed, no request is sent, and the mediation
        // listener is told there is no fill for this request.
        if(adTagtoShow.size()>0){
            MYLOG("Requesting...");
            isLoaded = false;
            // The whole remaining list is sent as the custom targeting value
            // "app_android_package". The outcome arrives later through the template load listener
            // or onAdFailedToLoad above.
            adLoader.loadAd(new PublisherAdRequest.Builder().addCustomTargeting("app_android_package", adTagtoShow).build());
        }
        else{
            isLoaded = false;
            // Reported synchronously, before requestInterstitialAd returns.
            customEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            AdTracker.getInstance().track("interstitial","dfpncp","error",AdRequest.ERROR_CODE_NO_FILL+"");
        }


    }
    @Override
    public void showInterstitial() {
        AdTracker.getInstance().track("interstitial","dfpncp","show","");
        // Dialog and view work is posted to the activity's UI thread, because Android views must
        // be built and shown there whichever thread calls showInterstitial.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MYLOG("Rendering");
                final Dialog MyDialog = new Dialog(act);
                // Android requires this to be called before setContentView.
                MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                MyDialog.setContentView(R.layout.dfp_custom_template_ad);
                // A transparent window background plus a layout set to the full display pixel size
                // lets the dialog cover the whole screen.
                MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                int width = act.getResources().getDisplayMetrics().widthPixels;
                int height = act.getResources().getDisplayMetrics().heightPixels;
                MyDialog.getWindow().setLayout(width, height);
                ImageView mainImage = (ImageView)MyDialog.findViewById(R.id.mainImage);
                // Fetched by the same asset name that performClick uses below. loaded_ad must
                // already hold a loaded ad.
                NativeAd.Image image = loaded_ad.getImage("MainImage");
                mainImage.setImageDrawable(image.getDrawable());
                Log.e(getClass().getSimpleName(), loaded_ad.getAvailableAssetNames().toString());
                // The impression is recorded manually once the image is bound, just before the
                // dialog is shown.
                loaded_ad.recordImpression();
                mainImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loaded_ad.performClick("MainImage");
                    }
                });
                ImageView close = (ImageView) MyDialog.findViewById(R.id.button_close);
                close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both calls end in the dismiss listener below, which does all the close
                        // reporting.
                        MyDialog.cancel();
                        MyDialog.dismiss();

                    }

                });
                // Touches outside do not close the dialog, so only the close button or the back
                // key can close it.
                MyDialog.setCanceledOnTouchOutside(false);
                MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Dismissal is the one place that reports the close and clears loaded_ad,
                        // so a new load is needed before another show.
                        customEventInterstitialListener.onAdClosed();
                        MYLOG("onDismiss");
                        loaded_ad = null;
                        isLoaded = false;
                        AdTracker.getInstance().track("interstitial","dfpncp","close","");
                    }
                });
                MyDialog.show();
                // Reported right after show() is called, on the UI thread.
                customEventInterstitialListener.onAdOpened();
            }
        });

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
