/*
 * Wraps a rewarded video ad from the VMAX ad library behind the NordedexAd base. The constructor
 * checks that AdManager has a mediator and that adMeta has an id. For the VSERVE mediator it then
 * builds a VmaxAdView, a wallet element and a RewardVideo, and forwards the library's reward and
 * ad events to the given AdCallback. Readiness lives in static fields shared by every instance:
 * isVmaxVideoReady turns true on a successful cache and false on a cache failure or a dismissal.
 * The static cacheVideo uses the stored activity and videoView to re-cache without an instance. A
 * dismissal re-caches at once, and a failed cache can schedule delayed retries.
 */
package in.co.cc.nsdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.reward.RewardVideo;
import com.dorvero.android.ads.reward.RewardVideoDelegate;
import com.dorvero.android.ads.wallet.Wallet;
import com.dorvero.android.ads.wallet.WalletElement;
import com.dorvero.android.ads.wallet.WalletListener;

import in.co.cc.nsdk.model.appconfig.AdMeta;
import in.co.cc.nsdk.utils.NLog;

public class IncentiveVideoAd extends NordedexAd {

    /**
     * Static and overwritten by every setUpVserv call, so it holds the activity of the most recent
     * setup; it stays null until a VSERVE setup has run, which is what makes cacheVideo fail
     * early.
     */
    static Activity activity;
    /**
     * Set only in adViewDidCacheAd, so it is the view that last reported a successful cache,
     * possibly from an earlier instance; dismissal does not clear it.
     */
    public static VmaxAdView videoView;
    /**
     * True while a delayed cache retry is pending; a cache failure in that window returns at once,
     * with no second retry and no onVideoError call.
     */
    public static boolean adCacheFailedFlag = false;
    /**
     * Shared readiness read by isVideoAvailable; any instance's cache, cache failure or dismissal
     * changes it for all.
     */
    public static boolean isVmaxVideoReady = false;
    RewardVideo rewardVideo;

    //For virtual currency.
    WalletElement walletElement;
    Wallet wallet = null;

    /**
     * Returns early, leaving adView null and adMediator UNKNOWN, when no mediator is set or the id
     * is empty; later loadAd or show calls then only log that adView is null. Throwables raised
     * inside the body are caught and logged, so construction does not fail here.
     */
    public IncentiveVideoAd(final Activity context, AdMeta adMeta, final AdCallback callback) {
        super(adMeta, context.getClass().toString());
        try {
            AdMediator currentAdMediator = AdManager.getsInstance().getCurrentAdMediator();
            if (currentAdMediator == null || currentAdMediator == AdMediator.UNKNOWN) {
                Log.d("vserv","Current mediator not set");
                return;
            }

            if (adMeta == null || TextUtils.isEmpty(adMeta.id)) {
                Log.d("vserv","No ids specifies");
                return;
            }

            // Recorded before the branch, so an OTHER mediator is kept even though nothing is
            // built for it and adView stays null.
            adMediator = currentAdMediator;
            if(currentAdMediator == AdMediator.VSERVE){
                setUpVserv(context, adMeta, callback);
            } else if(currentAdMediator == AdMediator.OTHER){
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.d("vserv","InterstitialAd constructor possible OOM");
        }
    }

    private void setUpVserv(final Activity context, final AdMeta adMeta, final AdCallback callback) {

        try {
            // Stored before the null check, so even a setup that stops early replaces the static
            // activity.
            activity = context;

            if (adMeta == null) {
                NLog.e("adMeta null");
                return;
            }

            Log.d("vserv","==== setUpVserv video ssdfsdf " + adMeta.id);

            // The interstitial view is the carrier for the reward video that is attached to it
            // further down.
            adView = new VmaxAdView(context, adMeta.id, VmaxAdView.UX_INTERSTITIAL);

            //For Virtual currency
            wallet = Wallet.getInstance(context);
            // The reward video is tied to this wallet element; its listener only logs currency
            // updates and failures and reports nothing to the callback.
            walletElement = wallet.addWalletElement("LIFE");
            walletElement.setWalletListener(new WalletListener() {
                @Override
                public void onUpdateVirtualCurrency(long amount) {
                    Log.d("vserv", "onUpdateVirtualCurrency");
                }

                @Override
                public void onUpdateFailedVirtualCurrency(String error) {
                    Log.d("vserv", "onUpdateFailedVirtualCurrency");
                }
            });
            rewardVideo = new RewardVideo(context,walletElement);
            // The three reward events forward to the callback with an AdInfo, completion with a
            // fixed text and the other two with the library's error string; each call is wrapped
            // so a throwing callback is logged instead of reaching the library.
            rewardVideo.setDelegate(new RewardVideoDelegate(context) {
                @Override
                public void onRewardVideoCompleted(long totalTimeSpent) {
                    Log.d("vserv", "onRewardVideoCompleted");

                    try {
                        if (callback != null) {
                            callback.onRewardVideoCompleted(IncentiveVideoAd.this, new AdInfo("onRewardVideoCompleted"));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd adViewDidCacheAd");
                    }
                }

                @Override
                public void onRewardVideoInterrupted(String error) {
                    Log.d("vserv", "onRewardVideoInterrupted");

                    try {
                        if (callback != null) {
                            callback.onRewardVideoInterrupted(IncentiveVideoAd.this, new AdInfo(error));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd adViewDidCacheAd");
                    }
                }

                @Override
                public void onRewardVideoPlaybackError(String error ) {
                    Log.d("vserv", "onRewardVideoPlaybackError");
                    try {
                        if (callback != null) {
                            callback.onRewardVideoPlaybackError(IncentiveVideoAd.this, new AdInfo(error));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd adViewDidCacheAd");
                    }
                }

                //==============developer Delegates ============//

                @Override
                public boolean handleImpressionCapPopup() {
                    Log.d("vserv", "developer handleImpressionCapPopup: ");
                    return true;
                }

                // The popup handlers give fixed answers: true for the impression cap and
                // interrupted popups, false for the pre, post and no fill popups.
                @Override
                public boolean handleShowPrePopup(String message, String title) {
                    Log.d("vserv", "developer handleShowPrePopup: ");
                    return false;
                }

                @Override
                public boolean handleShowPostPopup(String message, String title) {
                    Log.d("vserv", "developer handleShowPostPopup: ");
                    return false;
                }

                @Override
                public boolean handleAdInterruptedPopup(String message, String title) {
                    Log.d("vserv", "developer handleAdInterruptedPopup: ");
                    return true;
                }

                @Override
                public boolean handleNoFillPopup(String message, String title) {
                    Log.d("vserv", "developer handleNoFillPopup: ");
                    return false;
                }
            });

            ((VmaxAdView)adView).initRewardedVideo(rewardVideo);


            ((VmaxAdView) adView).setAdListener(new VmaxAdListener() {
                // Ready flag and videoView are set before the callback, so a callback that calls
                // isVideoAvailable or cacheVideo already sees the cached view.
                public void adViewDidCacheAd(VmaxAdView vservAdView) {
                    try {
                        Log.d("vserv", "developer adViewDidCacheAd: ");
                        isVmaxVideoReady = true;
                        videoView = vservAdView;
                        if (callback != null) {
                            callback.onVideoLoaded(IncentiveVideoAd.this, new AdInfo("adViewDidCacheAd"));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd adViewDidCacheAd");
                    }
                }

                // Load and cache both report onVideoLoaded; the AdInfo text, adViewDidLoadAd or
                // adViewDidCacheAd, is the only way a callback tells them apart.
                public void adViewDidLoadAd(VmaxAdView vservAdView) {
                    try {
                        Log.d("vserv", "developer adViewDidLoadAd: ");
                        if (callback != null) {
                            callback.onVideoLoaded(IncentiveVideoAd.this, new AdInfo("adViewDidLoadAd"));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd adViewDidLoadAd");
                    }
                }

                public VmaxAdView didFailedToLoadAd(String errorDescription) {
                    try {
                        Log.d("vserv", "developer didFailedToLoadAd: ");
                        if (callback != null) {
                            callback.onVideoError(IncentiveVideoAd.this, new AdInfo(errorDescription));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd didFailedToLoadAd");
                    }

                    return null;
                }

                // Retry runs only when didFailedToCache contains true as a substring. With
                // cacheSecDelay "5", the Handler on the calling thread's looper fires after 5 *
                // 1000 = 5000 ms, clears the flag and calls cacheAd again.
                public VmaxAdView didFailedToCacheAd(String errorDescription) {
                    Log.d("vserv", "developer didFailedToCacheAd: ");
                    isVmaxVideoReady = false;
                    if (adMeta.didFailedToCache.contains("true")) {
                        //=======retry to cache ad ===========//
                        if(adCacheFailedFlag){
                            return null;
                        }
                        // Set before posting, so further failures during the delay are dropped
                        // until the retry runs.
                        adCacheFailedFlag = true;
                        Log.e("VMAX","===== didFailedToCacheAd adCacheFlag " + adCacheFailedFlag);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared before re-caching, so if this retry also fails a new
                                // retry is scheduled; caching is retried every delay for as long
                                // as it keeps failing.
                                adCacheFailedFlag = false;
                                ((VmaxAdView) adView).cacheAd();
                            }
                        },( Integer.parseInt(adMeta.cacheSecDelay) ) * 1000);

                    }

                    // The first failure still reaches the callback as onVideoError even when a
                    // retry has been scheduled.
                    try {
                        if (callback != null) {
                            callback.onVideoError(IncentiveVideoAd.this, new AdInfo(errorDescription));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd didFailedToCacheAd");
                    }

                    return null;
                }

                public void didInteractWithAd(VmaxAdView vservAdView) {
                    try {
                        Log.d("vserv", "developer didInteractWithAd: ");
                        if (callback != null) {
                            callback.onVideoClicked(IncentiveVideoAd.this, new AdInfo("didInteractWithAd"));
                        }


                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd didInteractWithAd");
                    }
                }

                public void willPresentAd(VmaxAdView vservAdView) {
                    Log.d("vserv", "developer willPresentAd: ");

                }

                // Readiness is cleared and a new cache is requested at once, so the next video
                // starts loading as soon as this one closes.
                public void willDismissAd(VmaxAdView vservAdView) {

                    Log.d("vserv", "developer willDismissAd: ");
                    isVmaxVideoReady = false;
                    ((VmaxAdView) adView).cacheAd();
                    try {
                        // Removal from AdManager's list happens before onVideoClosed, so the
                        // callback sees a list without this ad.
                        AdManager.getsInstance().getAds().remove(IncentiveVideoAd.this);
                        if (callback != null) {
                            callback.onVideoClosed(IncentiveVideoAd.this, new AdInfo("willDismissAd"));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd willDismissOverlay");
                    }
                }

                public void willLeaveApp(VmaxAdView vservAdView) {
                    Log.d("vserv", "developer willLeaveApp: ");
                }

                // The completed flag is dropped; only the two counts reach the callback as text,
                // e.g. first 10 and second 30 give "onVideoView i 10 30".
                @Override
                public void onVideoView(boolean completed, int first, int second) {
                    Log.d("vserv", "developer onVideoCompleted: ");
                    try {
                        if (callback != null) {
                            callback.onVideoView(IncentiveVideoAd.this, new AdInfo("onVideoView i "+first+" "+second));
                        }


                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd willDismissOverlay");
                    }
                }

                @Override
                public void onAdExpand() {
                    Log.d("vserv", "developer onAdExpand: ");
                }

                @Override
                public void onAdCollapsed() {
                    Log.d("vserv", "developer onAdCollapsed: ");
                }
            });



            ((VmaxAdView) adView).setRequestCode(2);

        }catch (Exception e){
            // An exception after the view is created leaves adView set but possibly without its
            // listener or request code.
            Log.e("VMAX","===== Exc "+e.toString());
        }


    }

    /**
     * Shows without checking isVideoAvailable, so the caller decides whether a cached video is
     * there.
     */
    public void showVmaxVideoAd(){
        if((VmaxAdView) adView != null) {
            Log.d("VMAX", "===== showVmaxVideoAd");
            ((VmaxAdView) adView).showAd();
        }
    }

    /**
     * Static, so it reports the last cache event of any instance, not of a particular one.
     */
    public static boolean isVideoAvailable() {
        return  isVmaxVideoReady;
    }
    /**
     * Throws, and logs, if no instance has been set up yet, because activity is still null. Does
     * nothing while videoView is still null. The cache runs on the UI thread.
     */
    public static void cacheVideo(){
        try {
            Log.e("VMAX","==== CacheVideo");
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // videoView is set only after a successful cache, so this can re-cache a view
                    // created by an earlier instance.
                    if (videoView != null) {
                        videoView.cacheAd();
                    }
                }
            });
        }catch (Exception e){
            Log.e("VMAX","===== EXC cacheVideo "+e.toString());
        }
    }
}
