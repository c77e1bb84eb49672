/*
 * Connects an AdMob mediation interstitial to a Supersonic SDK object of type p, taken from q.a()
 * on each request. Each request registers a callback object whose handlers post mediation events
 * to the activity's UI thread and record AdTracker events. It then starts init, using the server
 * string as the app key and the device ANDROID_ID as the user id. Loading starts from the
 * init-success callback. Show, pause and resume forward to the stored object and cast the stored
 * context to Activity.
 */
package in.co.cc.nsdk.ads.admobadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.supersonic.b.e.g;
import com.supersonic.b.e.p;
import com.supersonic.b.e.q;

import in.co.cc.nsdk.ads.AdTracker;

import org.cocos2dx.cpp.DebugConfig;

public class AdapterIntIronsrc implements CustomEventInterstitial {


    /**
     * Stored on each request and cast to Activity by every posting callback and by pause and
     * resume, so it must be an Activity.
     */
    private Context my_context;
    public Context getMy_context() {
        return my_context;
    }

    /**
     * Replaced on each request. Every later use is guarded by a null check.
     */
    private p mSupersonicInstance = null;
    /**
     * Reset to false before init and set to true only in the init-success callback.
     */
    private boolean isInitialized = false;
    private void MYLOG(String s) {
        if (DebugConfig.enabled) {
            Log.e(getClass().getCanonicalName(), s);
        }
    }

    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener customEventInterstitialListener, String  s, MediationAdRequest mediationAdRequest, Bundle bundle) {
        AdTracker.getInstance().track("interstitial","ironsrc","request","");
        // The whole server parameter is used as the app key, with no parsing.
        String appKey = s;
        this.my_context = context;
        // The device's ANDROID_ID is passed to init as the user id.
        final String userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mSupersonicInstance = q.a();
        // When this is null, nothing is registered or started and the mediation listener gets no
        // callback for this request.
        if(mSupersonicInstance!=null){
            isInitialized =false;
            // The callback object created here captures this request's mediation listener, so its
            // events are reported to that listener.
            mSupersonicInstance.a(new g() {
                @Override
                public void onInterstitialInitSuccess() {
                    MYLOG("onInterstitialInitSuccess");
                    // Set just before the check below, so with a non-null instance the load always
                    // starts here.
                    isInitialized = true;
                    if (mSupersonicInstance != null && isInitialized) {
                        mSupersonicInstance.loadInterstitial();
                    }
                    AdTracker.getInstance().track("interstitial","ironsrc","initsuccess","");
                }

                @Override
                public void onInterstitialInitFailed(final com.supersonic.b.c.g supersonicError) {
                    MYLOG("onInterstitialInitFailed supersonicError="+supersonicError.toString());
                    ((Activity) getMy_context()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The value of a() on the error object is passed as the mediation
                            // error code.
                            customEventInterstitialListener.onAdFailedToLoad(supersonicError.a());
                        }
                    });
                    AdTracker.getInstance().track("interstitial","ironsrc","initfailed","");
                }

                @Override
                public void onInterstitialReady() {
                    MYLOG("onInterstitialReady");
                    ((Activity) getMy_context()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            customEventInterstitialListener.onAdLoaded();
                        }
                    });
                    AdTracker.getInstance().track("interstitial","ironsrc","cache","");
                }

                @Override
                public void onInterstitialLoadFailed(final com.supersonic.b.c.g supersonicError) {
                    MYLOG("onInterstitialLoadFailed supersonicError="+supersonicError.toString());
                    ((Activity) getMy_context()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            customEventInterstitialListener.onAdFailedToLoad(supersonicError.a());
                        }
                    });
                    // The tracker records b() from the error object, not the a() value sent to
                    // mediation.
                    AdTracker.getInstance().track("interstitial","ironsrc","error",""+supersonicError.b());
                }

                @Override
                public void onInterstitialOpen() {
                    MYLOG("onInterstitialOpen");
                    ((Activity) getMy_context()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            customEventInterstitialListener.onAdOpened();
                        }
                    });
                    AdTracker.getInstance().track("interstitial","ironsrc","open","");
                }

                @Override
                public void onInterstitialClose() {
                    MYLOG("onInterstitialClose");
                    ((Activity) getMy_context()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            customEventInterstitialListener.onAdClosed();
                        }
                    });
                    AdTracker.getInstance().track("interstitial","ironsrc","close","");
                }

                @Override
                public void onInterstitialShowSuccess() {
                    MYLOG("onInterstitialShowSuccess");
                    // Only tracked here; mediation is told the ad opened in onInterstitialOpen.
                    AdTracker.getInstance().track("interstitial","ironsrc","show","");
                }

                @Override
                public void onInterstitialShowFailed(final com.supersonic.b.c.g supersonicError) {
                    MYLOG("onInterstitialShowFailed supersonicError="+supersonicError.toString());
                    ((Activity) getMy_context()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A show failure reaches mediation through onAdFailedToLoad and is not
                            // tracked.
                            customEventInterstitialListener.onAdFailedToLoad(supersonicError.a());
                        }
                    });
                }

                @Override
                public void onInterstitialClick() {
                    MYLOG("onInterstitialClick");
                    ((Activity) getMy_context()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            customEventInterstitialListener.onAdClicked();
                        }
                    });
                    AdTracker.getInstance().track("interstitial","ironsrc","click","");
                }
            });
            // Init gets the stored context cast to Activity, so a non-Activity context throws
            // here.
            mSupersonicInstance.initInterstitial((Activity) my_context,
                    appKey, userId);

        }

        // isInitialized was set false above, so this load runs only if the init-success callback
        // already set it to true before this point.
        if (mSupersonicInstance != null && isInitialized) {
            mSupersonicInstance.loadInterstitial();
        }
    }

    @Override
    public void showInterstitial() {
        // Forwards directly, with no check that the SDK has reported an ad as ready.
        if (mSupersonicInstance != null) {
            mSupersonicInstance.showInterstitial();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        // Pause and resume pass the request activity to the SDK object and do nothing before the
        // first request stores it.
        if (mSupersonicInstance != null) {
            mSupersonicInstance.onPause((Activity) getMy_context());
        }
    }

    @Override
    public void onResume() {
        if (mSupersonicInstance != null) {
            mSupersonicInstance.onResume((Activity) getMy_context());
        }
    }
}
