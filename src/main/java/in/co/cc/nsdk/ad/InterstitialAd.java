/*
 * Interstitial ad wrapper over the VMAX library. It runs the same mediator and id checks as the
 * rewarded video wrapper, and for the VSERVE mediator it builds an interstitial VmaxAdView whose
 * listener maps load, cache, failure, click and dismiss events to the AdCallback's onAdLoaded,
 * onError, onAdClicked and onAdClosed. Readiness is the per-instance adReady flag from the base
 * class: a load or cache sets it, and nothing here clears it. There is no static state and no
 * cache retry, and a dismissal removes the ad from AdManager's list without requesting a new ad.
 */
package in.co.cc.nsdk.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;

import in.co.cc.nsdk.model.appconfig.AdMeta;
import in.co.cc.nsdk.utils.NLog;

public class InterstitialAd extends NordedexAd {
    /**
     * Returns early, with adView null and adMediator UNKNOWN, when no mediator is set or the id is
     * empty; base class calls then find no view. Throwables from the body are caught and logged.
     */
    public InterstitialAd(final Activity context, AdMeta adMeta, final AdCallback callback) {
        super(adMeta, context.getClass().toString());
        try {
            AdMediator currentAdMediator = AdManager.getsInstance().getCurrentAdMediator();
            if (currentAdMediator == null || currentAdMediator == AdMediator.UNKNOWN) {
                NLog.e("Current mediator not set");
                return;
            }

            if (adMeta == null || TextUtils.isEmpty(adMeta.id)) {
                NLog.e("No ids specifies");
                return;
            }

            adMediator = currentAdMediator;
            // Only VSERVE builds a view; other mediators leave adView null.
            if(currentAdMediator == AdMediator.VSERVE){
                setUpVserv(context, adMeta, callback);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            NLog.e("InterstitialAd constructor possible OOM");
        }
    }

    private void setUpVserv(final Activity context, final AdMeta adMeta, final AdCallback callback) {

        try {
            if(adMeta == null){
                NLog.e("adMeta null");
                return;
            }

            adView = new VmaxAdView(context, adMeta.id, VmaxAdView.UX_INTERSTITIAL);

            ((VmaxAdView)adView).setAdListener(new VmaxAdListener() {
                // Load and cache failures both go to onError, told apart only by the library's
                // error text, and neither changes adReady.
                public VmaxAdView didFailedToLoadAd(String errorDescription) {
                    try {
                        if (callback != null) {
                            callback.onError(InterstitialAd.this, new AdInfo(errorDescription));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd didFailedToLoadAd");
                    }

                    return null;
                }

                public VmaxAdView didFailedToCacheAd(String errorDescription) {
                    try {
                        if (callback != null) {
                            callback.onError(InterstitialAd.this, new AdInfo(errorDescription));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd didFailedToCacheAd");
                    }

                    return null;
                }

                @Override
                public void adViewDidCacheAd(VmaxAdView vservAdView) {
                    try {
                        // adReady is set before the callback, so a callback that checks isAdReady
                        // sees true.
                        adReady = true;
                        if (callback != null) {
                            callback.onAdLoaded(InterstitialAd.this, new AdInfo("adViewDidCacheAd"));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd adViewDidCacheAd");
                    }
                }

                public void adViewDidLoadAd(VmaxAdView vservAdView) {
                    try {
                        adReady = true;
                        if (callback != null) {
                            callback.onAdLoaded(InterstitialAd.this, new AdInfo("adViewDidLoadAd"));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd adViewDidLoadAd");
                    }
                }

                public void didInteractWithAd(VmaxAdView vservAdView) {
                    try {
                        if (callback != null) {
                            callback.onAdClicked(InterstitialAd.this, new AdInfo("didInteractWithAd"));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd didInteractWithAd");
                    }
                }

                // The remaining events, presentation, leaving the app, video progress, expand and
                // collapse, are accepted and ignored.
                public void willPresentAd(VmaxAdView vservAdView) {

                }

                public void willDismissAd(VmaxAdView vservAdView) {
                    try {
                        // Removal from AdManager's list comes before onAdClosed, and adReady stays
                        // true after the ad closes.
                        AdManager.getsInstance().getAds().remove(InterstitialAd.this);
                        if (callback != null) {
                            callback.onAdClosed(InterstitialAd.this, new AdInfo("willDismissAd"));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        NLog.e("InterstitialAd willDismissOverlay");
                    }
                }

                public void willLeaveApp(VmaxAdView vservAdView) {
                }

                @Override
                public void onVideoView(boolean completed, int first, int second) {
                }

                @Override
                public void onAdExpand() {
                }

                @Override
                public void onAdCollapsed() {
                }
            });

            ((VmaxAdView) adView).setRefreshRate(1);
        } catch (Throwable e) {
            // A failure after the view is created leaves adView set, possibly without its listener
            // or refresh rate.
            e.printStackTrace();
            NLog.e("InterstitialAd setUpVserv possible OOM");
        }
    }

    /**
     * Cancels only a VMAX view; any other view, or none, is left alone, and failures are logged
     * rather than thrown.
     */
    public void cancelAd() {
        try {
            if (adView != null && adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).cancelAd();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            NLog.e("InterstitialAd cancelAd");
        }
    }
}
