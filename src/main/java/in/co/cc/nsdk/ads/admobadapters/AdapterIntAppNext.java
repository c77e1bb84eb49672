/*
 * Adapts an Appnext Interstitial to the Google Mobile Ads custom-event interstitial contract. The
 * mediation layer calls requestInterstitialAd, which builds the Appnext ad and connects its
 * callbacks to the mediation listener, then starts a load. Later, showInterstitial displays the
 * ad. Each request, callback and show is also reported to the AdTracker singleton with the keys
 * "interstitial" and "appnext". The request path and the callbacks share isAdLoaded, which is set
 * true on load and false on a new request, a close or an error.
 */
package in.co.cc.nsdk.ads.admobadapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import in.co.cc.nsdk.ads.AdTracker;

import org.cocos2dx.cpp.DebugConfig;

public class AdapterIntAppNext  implements CustomEventInterstitial {
   private Context my_context;

   private  Interstitial interstitial_Ad=null;
   private boolean isAdLoaded=false;

    public Context getMy_context() {
        return my_context;
    }

    /**
     * Writes to the error log only when DebugConfig.isDebug is set, tagged with this class's
     * canonical name.
     */
    private void MYLOG(String x){
        if (DebugConfig.isDebug) {
            Log.e(this.getClass().getCanonicalName(), x);
        }
    }
    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener customEventInterstitialListener, String s, MediationAdRequest mediationAdRequest, Bundle bundle) {
       AdTracker.getInstance().track("interstitial", "appnext", "request", "");

        // The Interstitial is created only on the first request and reused after that. The
        // context, the placement id s and the listener captured by the callbacks all come from
        // that first call.
        if (interstitial_Ad == null) {

           interstitial_Ad =new Interstitial(context,s);
            interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String placementId) {
                    //Ad Loaded
                    isAdLoaded=true;
                    customEventInterstitialListener.onAdLoaded();
                    MYLOG("onAdLoaded");
                   AdTracker.getInstance().track("interstitial", "appnext", "cache", "");
                }
            });
            interstitial_Ad.setOnAdOpenedCallback(new OnAdOpened() {
                @Override
                public void adOpened() {
                    customEventInterstitialListener.onAdOpened();
                    MYLOG("onAdOpened");
                   AdTracker.getInstance().track("interstitial", "appnext", "open", "");
                }
            });
            interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {
                @Override
                public void adClicked() {
                    customEventInterstitialListener.onAdClicked();
                    MYLOG("onAdClicked");
                   AdTracker.getInstance().track("interstitial", "appnext", "click", "");
                }
            });
            interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
                @Override
                public void onAdClosed() {
                    isAdLoaded=false;
                    customEventInterstitialListener.onAdClosed();
                    MYLOG("onAdClosed");
                   AdTracker.getInstance().track("interstitial", "appnext", "close", "");
                }
            });
            interstitial_Ad.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String adError) {
                    isAdLoaded=false;
                    // Appnext reports errors as strings, so the mediation listener always receives
                    // code 0. The text goes only to the log and the tracker.
                    customEventInterstitialListener.onAdFailedToLoad(0);
                    MYLOG("onAdClosed=>"+adError);
                    AdTracker.getInstance().track("interstitial", "appnext", "error", adError);

                    switch (adError) {
                        case "No Ads":
                            break;
                        case "Connection Error":
                            break;
                        default:
                            break;
                    }

                }
            });

        }
        // Cleared before every load, so a true left from an earlier ad does not carry into a new
        // request.
        isAdLoaded=false;

        if( interstitial_Ad !=null)
        {
            // Runs on every request, including repeats on the reused instance. The result comes
            // back through adLoaded or adError.
            interstitial_Ad.loadAd();
            MYLOG("loadAd");
        }

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void showInterstitial() {

        // Only the ad object's existence is checked here. The "show" event is tracked whenever
        // showAd is called, even before adLoaded has fired.
        if( interstitial_Ad !=null)
        {
            interstitial_Ad.showAd();
            MYLOG("showInterstitial");
            AdTracker.getInstance().track("interstitial", "appnext", "show", "");
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
