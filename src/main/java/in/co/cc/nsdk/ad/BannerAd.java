/*
 * Builds a VMAX banner view for an ad and turns its listener events into AdCallback calls. The
 * constructor keys the ad by the activity's class string, then creates the view only when
 * AdManager's mediator is VSERVE and the meta carries a non-empty id. On any failed check it logs
 * and returns, with no view created and adMediator not assigned. Loaded and cached events both
 * report onAdLoaded, load and cache failures report onError with the SDK's message, interaction
 * reports onAdClicked, and the other events are ignored. The refresh controls forward to the view
 * when it is a VmaxAdView.
 */
package in.co.cc.nsdk.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;

import in.co.cc.nsdk.model.appconfig.AdMeta;
import in.co.cc.nsdk.utils.NLog;

public class BannerAd extends NordedexAd {
    public BannerAd(Activity activity, AdMeta adMeta, final AdCallback callback) {
        // activity is dereferenced before the try, so a null activity throws out of the
        // constructor; AdManager's create methods catch that and return null.
        super(adMeta, activity.getClass().toString());
        try {
            AdMediator currentMediator = AdManager.getsInstance().getCurrentAdMediator();
            // The mediator check comes first, so with no mediator even a valid meta is ignored.
            if (currentMediator == null || currentMediator == AdMediator.UNKNOWN) {
                NLog.e("Current mediator not set");
                return;
            }

            if (adMeta == null) {
                NLog.e("No meta specified");
                return;
            }

            if (TextUtils.isEmpty(adMeta.id)) {
                NLog.e(currentMediator.toString() + "id is not in passed meta");
                return;
            }
            // Recorded only once every check has passed; any mediator other than VSERVE gets no
            // view.
            adMediator = currentMediator;
            if (currentMediator == AdMediator.VSERVE) {
                setUpVserv(activity, adMeta, callback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setUpVserv(Activity activity, AdMeta adMeta, final AdCallback callback) {
        try {
            if (adMeta == null) {
                NLog.e("adMeta null");
                return;
            }
            // adMeta.id, already checked non-empty by the constructor, is passed as the view's id
            // together with the banner UX.
            adView = new VmaxAdView(activity, adMeta.id, VmaxAdView.UX_BANNER);

            ((VmaxAdView) adView).setAdListener(new VmaxAdListener() {
                @Override
                public void adViewDidLoadAd(VmaxAdView vmaxAdView) {
                    try {
                        if (callback != null) {
                            callback.onAdLoaded(BannerAd.this, null);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public VmaxAdView didFailedToLoadAd(String s) {
                    try {
                        if (callback != null) {
                            callback.onError(BannerAd.this, new AdInfo(s));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void willPresentAd(VmaxAdView vmaxAdView) {
                }

                @Override
                public void willDismissAd(VmaxAdView vmaxAdView) {
                }

                @Override
                public void willLeaveApp(VmaxAdView vmaxAdView) {
                }

                @Override
                public void didInteractWithAd(VmaxAdView vmaxAdView) {
                    try {
                        if (callback != null) {
                            callback.onAdClicked(BannerAd.this, null);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void adViewDidCacheAd(VmaxAdView vmaxAdView) {
                    // Caching success is reported the same way as a load, so a callback cannot
                    // tell the two apart.
                    try {
                        if (callback != null) {
                            callback.onAdLoaded(BannerAd.this, null);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoView(boolean b, int value1, int value2) {
                }

                @Override
                public void onAdExpand() {
                }

                @Override
                public void onAdCollapsed() {
                }

                @Override
                public VmaxAdView didFailedToCacheAd(String s) {
                    try {
                        if (callback != null) {
                            callback.onError(BannerAd.this, new AdInfo(s));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each refresh control is a no-op when no VmaxAdView was created, for example when the
     * mediator was not VSERVE or the meta lacked an id.
     */
    public void setRefreshRate(int rate) {
        try {
            if (adView != null && adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).setRefreshRate(rate);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setRefresh(boolean toRefresh) {
        try {
            if (adView != null && adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).setRefresh(toRefresh);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void stopRefresh() {
        try {
            if (adView != null && adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).stopRefresh();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void pauseRefresh() {
        try {
            if (adView != null && adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).pauseRefresh();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void resumeRefresh() {
        try {
            if (adView != null && adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).resumeRefresh();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
