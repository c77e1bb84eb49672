/*
 * Serves a fluid-size Ad Manager banner view as a mediation custom-event interstitial.
 * requestInterstitialAd creates one hidden PublisherAdView on first use, forwards its load, fail,
 * open and leave-app events to the mediation listener, and loads it. showInterstitial makes the
 * view visible and, on the UI thread, places it in a full-screen transparent Dialog. The creative
 * can close that dialog by sending the app event "action" with the value "close". Any dismissal
 * runs closeAdView, which reports onAdClosed and detaches the view so a later show can reuse it.
 * Each step is tracked under "dfphtml".
 */
package in.co.cc.nsdk.ads.admobadapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.valbevia.com.junglerun.nordedex.R;

import in.co.cc.nsdk.ads.AdTracker;

import org.cocos2dx.cpp.DebugConfig;

public class AdapterIntDfpNativeStyleHtml implements CustomEventInterstitial {
    /**
     * Holds the dialog showing the ad, rebuilt on every show and read by the app-event handler and
     * onDestroy.
     */
    Dialog MyDialog;
    /**
     * Must be an Activity, because showInDialogue casts it to one.
     */
    Context context;

    PublisherAdView mPublisherAdView;

    /**
     * Replaced on every request. The AdListener callbacks read it through the outer instance, so
     * they always report to the most recent requester.
     */
    CustomEventInterstitialListener customEventInterstitialListener;
    private boolean isAdLoaded=false;
    private void MYLOG(String x) {
        if(DebugConfig.isDebug){
            Log.e(this.getClass().getCanonicalName(), x);
        }
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String s, MediationAdRequest mediationAdRequest, Bundle bundle) {

        this.customEventInterstitialListener = customEventInterstitialListener;
        this.context = context;
        AdTracker.getInstance().track("interstitial", "dfphtml", "request", "");
        // The view is built once, with the context and ad unit id s from the first request. Later
        // requests only reload it.
        if(mPublisherAdView==null){

            mPublisherAdView = new PublisherAdView(this.context);
            // FLUID lets the creative fill its container's width and set its own height.
            mPublisherAdView.setAdSizes(AdSize.FLUID);
            mPublisherAdView.setAdUnitId(s);
            mPublisherAdView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params=  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mPublisherAdView.setId(R.id.id_dfpview);
            mPublisherAdView.setVisibility(View.GONE);

            //Set Error And Success Event Handlers..
            mPublisherAdView.setAdListener(new AdListener() {
                // Only logs here and tracks "close0". The mediation listener's onAdClosed is sent
                // from closeAdView when the dialog is dismissed.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MYLOG("onAdClosed");
                    AdTracker.getInstance().track("interstitial", "dfphtml", "close0", "");


                }

                @Override
                public void onAdFailedToLoad(int arg0) {
                    super.onAdFailedToLoad(arg0);
                    isAdLoaded=false;
                    MYLOG("onAdFailedToLoad");
                    // The error code passes through unchanged and is also tracked as text; for
                    // example, 3 becomes "3".
                    AdapterIntDfpNativeStyleHtml.this.customEventInterstitialListener.onAdFailedToLoad(arg0);
                    AdTracker.getInstance().track("interstitial", "dfphtml", "error", ""+arg0);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    MYLOG("onAdLeftApplication");
                    AdapterIntDfpNativeStyleHtml.this.customEventInterstitialListener.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    MYLOG("onAdOpened");
                    AdapterIntDfpNativeStyleHtml.this.customEventInterstitialListener.onAdOpened();
                    AdTracker.getInstance().track("interstitial", "dfphtml", "open", "");
                }

                @Override
                public void onAdLoaded() {
                    isAdLoaded=true;
                    super.onAdLoaded();
                    MYLOG("onAdLoaded");
                    AdapterIntDfpNativeStyleHtml.this.customEventInterstitialListener.onAdLoaded();
                  AdTracker.getInstance().track("interstitial", "dfphtml", "cache", "");
                }
            });

            // The creative sends name/value pairs. Only "action" with the value "close", both
            // compared case-insensitively, is acted on. Cancelling the dialog fires its dismiss
            // listener, which leads to closeAdView.
            mPublisherAdView.setAppEventListener(new AppEventListener() {
                @Override
                public void onAppEvent(String s, String s1) {

                    // This log line is not gated by DebugConfig.isDebug, unlike MYLOG.
                    Log.e("onAppEvent", "(" + s + "," + s1 + ")");

                    if (s.equalsIgnoreCase("action")) {
                        //action<=>close
                        if (s1.equalsIgnoreCase("close")) {

                            // If the event arrives before any show, there is no dialog and it is
                            // ignored.
                            if(MyDialog!=null) {
                                MyDialog.cancel();
                            }

                        }
                    }
                }
            });

        }

        // Runs on every request, including repeats on the existing view.
        loadInterstitial();




    }

    private  void loadInterstitial()
    {
        MYLOG("onAdRequested");
        isAdLoaded=false;
        // Hidden again before the reload, so a view shown earlier stays invisible until the next
        // showInterstitial.
        mPublisherAdView.setVisibility(View.GONE);
        // A fresh request with no targeting; neither mediationAdRequest nor bundle feeds into it.
        mPublisherAdView.loadAd(new PublisherAdRequest.Builder().build());
    }
    @Override
    public void onDestroy() {
        if(mPublisherAdView!=null)
            mPublisherAdView.destroy();

        // If the dialog is still showing, cancelling it runs the dismiss listener and so
        // closeAdView. That reports onAdClosed even during teardown.
        if (MyDialog != null) {
            MyDialog.cancel();
            MyDialog.dismiss();
        }

    }

    @Override
    public void showInterstitial() {
        // loadInterstitial left the view GONE, so it is made visible before being placed in the
        // dialog.
        if(mPublisherAdView!=null)
            mPublisherAdView.setVisibility(View.VISIBLE);

        showInDialogue();

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Called from the dialog's dismiss listener. Removing the view from its parent is required
     * because Android will not add a view that already has a parent, so the next show's
     * addContentView would fail without it.
     */
    void closeAdView() {
        AdTracker.getInstance().track("interstitial", "dfphtml", "close", "");
        isAdLoaded=false;
        mPublisherAdView.setVisibility(View.GONE);
        customEventInterstitialListener.onAdClosed();
        if (MyDialog != null) {
          ((ViewGroup)(mPublisherAdView.getParent())).removeView(mPublisherAdView);

        }
    }
    void showInDialogue() {

        MYLOG("showInDialogue");
        AdTracker.getInstance().track("interstitial", "dfphtml", "show", "");
        // The cast fails with ClassCastException if the context is not an Activity. All dialog
        // work is posted to that Activity's UI thread.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The earlier dialog reference is dropped, not dismissed, and a new Dialog is
                // built on every show.
                if (MyDialog != null)
                    MyDialog = null;

                MyDialog = new Dialog(activity);

                MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                MyDialog.setContentView(R.layout.dfp_custom_template_ad);
                MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The window takes the full display size in pixels, for example 1080 by 1920. The
                // transparent background means only the creative is visible.
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                int height = activity.getResources().getDisplayMetrics().heightPixels;

                MyDialog.getWindow().setLayout(width, height);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                ViewGroup myLayout =mPublisherAdView;
                MyDialog.addContentView(mPublisherAdView, params);

                // Outside touches do not close the dialog, but the back key still cancels it. That
                // dismisses the dialog and runs closeAdView.
                MyDialog.setCanceledOnTouchOutside(false);

                MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closeAdView();
                    }
                });

                if(MyDialog!=null)
                {
                    MyDialog.show();
                }
            }
        });
    }

}
