/*
 * Base for the ad wrappers. It holds the ad config, the owning activity's class name, the view a
 * subclass builds, the mediator, a readiness flag and a random id. Each public method forwards to
 * the VMAX view when adView is one and otherwise does nothing, sometimes logging a null view. The
 * lifecycle methods are meant to be called from the matching activity callbacks, and onDestroy
 * drops the view so later calls find nothing to act on. Errors are handled differently: lifecycle
 * calls rethrow in DEBUG builds and log otherwise, load, cache and show print the stack trace, and
 * the setters pass exceptions through.
 */
package in.co.cc.nsdk.ad;

import android.util.Log;
import android.view.View;

import com.dorvero.android.ads.api.VmaxAdView;

import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.model.appconfig.AdMeta;
import in.co.cc.nsdk.utils.NLog;

import java.util.Date;
import java.util.UUID;

public abstract class NordedexAd {

    protected static int RETRY_TIMEOUT = 10;
    public AdMeta adMeta;
    public String activityName = null;
    /**
     * Null until a subclass setup assigns it and again after onDestroy; every forwarding method
     * tests it first.
     */
    public View adView = null;
    public Type type;
    public AdMediator adMediator;
    /**
     * Set by subclasses when their view loads or caches; isAdReady returns it.
     */
    public boolean adReady = false;
    private final String internalId;

    /**
     * Type and mediator start as UNKNOWN; subclasses overwrite the mediator only after their own
     * checks pass.
     */
    public NordedexAd(AdMeta adMeta, String activityName) {
        this.adMeta = adMeta;
        this.activityName = activityName;
        type = Type.UNKNOWN;
        adMediator = AdMediator.UNKNOWN;
        // A fresh random UUID, so two ads built from the same config and activity still have
        // distinct ids.
        internalId = UUID.randomUUID().toString();
    }

    /**
     * To be called in {@link android.app.Activity#onPause()}
     */
    public void onPause() {
        try {
            if (adView != null) {
                if (adView instanceof VmaxAdView) {
                    ((VmaxAdView) adView).onPause();
                }

            }
        } catch (Throwable t) {
            // Rethrowing the Throwable compiles because the try body throws only unchecked
            // exceptions; in non-DEBUG builds the error is only logged.
            if (NordedexConstants.DEBUG) {
                throw t;
            }
            NLog.e("Unable to onPause ad" + t);
        }
    }

    /**
     * To be called in {@link android.app.Activity#onResume()}
     */
    public void onResume() {
        try {
            if (adView != null) {
                if (adView instanceof VmaxAdView) {
                    ((VmaxAdView) adView).onResume();
                }

            }
        } catch (Throwable t) {
            if (NordedexConstants.DEBUG) {
                throw t;
            }
            NLog.e("Unable to onResume ad" + t);
        }
    }

    /**
     * To be called in {@link android.app.Activity#onDestroy()}
     */
    public void onDestroy() {
        try {
            if (adView != null) {
                if (adView instanceof VmaxAdView) {
                    ((VmaxAdView) adView).onDestroy();
                }

                // Dropped only after the view's own onDestroy returns; if that call throws, adView
                // stays set.
                adView = null;
            }
        } catch (Throwable t) {
            if (NordedexConstants.DEBUG) {
                throw t;
            }
            NLog.e("Unable to destroy ad" + t);
        }
    }

    /**
     * For Vmax
     */
    public void onBackPressed() {
        try {
            if (adView != null) {
                if (adView instanceof VmaxAdView) {
                    ((VmaxAdView) adView).onBackPressed();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Takes effect only once a VMAX view exists, so it must run after the subclass setup and
     * before the ad is loaded or cached.
     */
    public void setTimeOut(int timeOut) {
        if (adView != null) {
            if (adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).setTimeOut(timeOut);
            }
        }
    }

    public void setDOB(Date birthDate) {

    }

    /**
     * Like the other setters, this has no try block, so an exception from the view reaches the
     * caller.
     */
    public void setAge(String age) {
        if (adView != null) {
            if (adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).setAge(age);
            }
        }
    }

    public void setEmail(String email) {
        if (adView != null) {
            if (adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).setEmail(email);
            }
        }
    }

    public void setCountry(String country) {

    }

    public void setCity(String city) {
        if (adView != null) {
            if (adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).setCity(city);
            }
        }
    }

    public void setGender(String gender) {
        if (adView != null) {
            if (adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).setGender(gender);
            }

        }
    }

    /**
     * Loads the ad
     */
    public void loadAd() {
        // Failures are printed, not thrown, so callers learn of load problems only through the
        // callback.
        try {
            if (adView != null) {
                if (adView instanceof VmaxAdView) {
                    ((VmaxAdView) adView).loadAd();
                }
            } else {
                NLog.e("adView is null");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void loadAdWithOrientation(int orientation) {
        if (adView != null) {
            if (adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).loadAdWithOrientation(orientation);
            }
        }
    }

    /**
     * Turns refresh off before requesting the cache; a null view is logged and any other view type
     * is ignored.
     */
    public void cacheAd() {
        try {
            if (adView != null) {
                if (adView instanceof VmaxAdView) {
                    ((VmaxAdView) adView).setRefresh(false);
                    Log.i("VMAX","===== VMAX AD Request INITIATED by NSDK");
                    ((VmaxAdView) adView).cacheAd();
                }
            } else {
                NLog.e("adView is null");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void cacheAdWithOrientation(int orientation) {
        if (adView != null) {
            if (adView instanceof VmaxAdView) {
                ((VmaxAdView) adView).cacheAdWithOrientation(orientation);
            }
        }
    }

    /**
     * Shows whatever the view holds, without checking adReady; callers check isAdReady first.
     */
    public void show() {
        try {
            Log.e("VMAX", "===== show 1");
            if (adView != null) {
                Log.e("VMAX", "===== show 2");
                Log.e("VMAX","===== show 3");
                if (adView instanceof VmaxAdView) {
                    Log.e("VMAX","===== show 4");
                        ((VmaxAdView) adView).showAd();
                }
            } else {
                NLog.e("adView is null");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public String getInternalId() {
        return internalId;
    }

    public boolean isAdReady() {
        return adReady;
    }

    public enum AdMediator {
        VSERVE,
        OTHER,
        UNKNOWN
    }

    public enum Type {
        BANNER,
        INTERSTITIAL,
        UNKNOWN
    }

    /**
     * Int codes for when an ad is shown, with INCENT_VIDEO marking the rewarded video slot.
     */
    public static class AdTiming {

        public static final int START = 0;
        public static final int MIDDLE = 1;
        public static final int END = 2;
        public static final int INCENT_VIDEO = 3;
    }

    public static class BannerPosition {
        /**
         * -1 means the position does not matter; 0 to 6 name the top, center and bottom
         * alignments.
         */
        public static final int DOESNT_MATTER = -1;
        public static final int BANNER_ALIGNMENT_TOP_LEFT = 0;
        public static final int BANNER_ALIGNMENT_TOP_CENTER = 1;
        public static final int BANNER_ALIGNMENT_TOP_RIGHT = 2;
        public static final int BANNER_ALIGNMENT_CENTER_VERTICAL = 3;
        public static final int BANNER_ALIGNMENT_BOTTOM_LEFT = 4;
        public static final int BANNER_ALIGNMENT_BOTTOM_CENTER = 5;
        public static final int BANNER_ALIGNMENT_BOTTOM_RIGHT = 6;
    }

    public enum Incentive {
        bee7
    }
}
