/*
 * Keeps one process-wide registry of ads and the chosen mediator, and forwards activity lifecycle
 * calls to the ads whose stored activity class string matches. The create methods always build the
 * ad but register it, and attach a banner, only once the manager is initialized. checkInit throws
 * in DEBUG builds and otherwise logs and returns false. Most methods catch every Throwable, print
 * it and return null. showAd is the config-driven path: it finds a placement in the app config
 * JSON, sets the VSERVE mediator and initializes on first use, builds the ad, reports creation and
 * caches it.
 */
package in.co.cc.nsdk.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.model.appconfig.AdMeta;
import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * It is Singleton class so use this using {@link #getsInstance()}
 */
public class AdManager {
    private static AdManager sInstance;
    private boolean mIsInitialized;
    /**
     * Starts as UNKNOWN, and BannerAd builds no view while it is UNKNOWN, so set it with
     * setAdMediation before creating ads.
     */
    private NordedexAd.AdMediator currentAdMediator;
    /**
     * Ads registered for lifecycle forwarding; entries leave only through the onDestroy paths.
     */
    private ArrayList<NordedexAd> ads;

    private AdManager() {
        mIsInitialized = false;
        currentAdMediator = NordedexAd.AdMediator.UNKNOWN;
        ads = new ArrayList<NordedexAd>();
    }

    /**
     * Returns the live list itself, so changes made by the caller alter which ads the lifecycle
     * calls reach.
     */
    public ArrayList<NordedexAd> getAds() {
        return ads;
    }

    /**
     * Marks the manager as initialized.
     * This should be called after config fetch and set with the mediator type.
     */
    public void init() {
        // Only flips the flag and leaves the mediator as set, so call setAdMediation first or
        // banners are built without a view.
        mIsInitialized = true;
    }

    /**
     * Destroys all ads; later it can be init again using {@link #init()}
     */
    public void destroy() {
        try {
            // Must run while the manager is still initialized: destroyAllAds goes through
            // checkInit, so clearing the flag first would leave every ad undestroyed in the list.
            destroyAllAds();
            mIsInitialized = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static AdManager getsInstance() {
        if (sInstance == null)
            sInstance = new AdManager();
        return sInstance;
    }

    public BannerAd banner(Activity activity, ViewGroup adLayout, AdMeta adMeta, AdCallback adCallback) {
        BannerAd bannerAd = null;
        try {
            // The ad is built even when the manager is not initialized and is then returned
            // unregistered. In DEBUG builds checkInit throws instead, and the catch below turns
            // that into null.
            bannerAd = new BannerAd(activity, adMeta, adCallback);
            // A null adLayout also leaves the banner unattached and untracked.
            if (checkInit() && adLayout != null) {
                adLayout.addView(bannerAd.adView);
                ads.add(bannerAd);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            bannerAd = null;
        }
        return bannerAd;
    }

    public InterstitialAd interstitial(Activity activity, AdMeta adMeta, AdCallback adCallback) {
        InterstitialAd interstitialAd = null;
        try {
            // Follows the same pattern as banner: the ad is registered only when initialized, and
            // any Throwable gives null.
            interstitialAd = new InterstitialAd(activity, adMeta, adCallback);
            if (checkInit()) {
                ads.add(interstitialAd);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            interstitialAd = null;
        }
        return interstitialAd;
    }

    public IncentiveVideoAd incentiveVideo(Activity activity, AdMeta adMeta, AdCallback adCallback) {
        IncentiveVideoAd incentiveVideoAd = null;
        try {
            incentiveVideoAd = new IncentiveVideoAd(activity, adMeta, adCallback);
            if (checkInit()) {
                ads.add(incentiveVideoAd);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            incentiveVideoAd = null;
        }
        return incentiveVideoAd;
    }

    /**
     * Route of NAZARASDK.Ad.showAd: creates the ad of the given timing ({@link NordedexAd.AdTiming};
     * INCENT_VIDEO gives the rewarded video, any other an interstitial) from the placement the
     * "ad" object of the app config lists under "vmax" by timing, and caches it. The ad reports to
     * adCallback and is shown later with {@link NordedexAd#show()}. The config naming the VMAX
     * placements is what sets the mediator and initializes the manager.
     */
    public NordedexAd showAd(Activity activity, int timing, AdCallback adCallback, String appConfig) {
        boolean video = timing == NordedexAd.AdTiming.INCENT_VIDEO;
        // For timing 3 this reads the object under key "3" in ad.vmax and maps it onto AdMeta with
        // Gson.
        AdMeta adMeta = findAdMeta(appConfig, timing);
        // A missing placement is reported through onNoVideo or onNoAd with a null ad, before any
        // initialization, so the manager's state stays untouched.
        if (adMeta == null) {
            NLog.e("No ad configured for timing " + timing);
            if (adCallback != null) {
                if (video)
                    adCallback.onNoVideo(null, new AdInfo("no ad configured"));
                else
                    adCallback.onNoAd(null, new AdInfo("no ad configured"));
            }
            return null;
        }
        // Only an uninitialized manager gets the VSERVE mediator here; an already initialized one
        // keeps whatever mediator it has.
        if (!isInitialized()) {
            setAdMediation(NordedexAd.AdMediator.VSERVE);
            init();
        }
        NordedexAd nordedexAd = video ? incentiveVideo(activity, adMeta, adCallback) : interstitial(activity, adMeta, adCallback);
        // Null here means the factory caught a Throwable, and no creation callback is sent.
        if (nordedexAd == null)
            return null;
        // The created callback fires before cacheAd is called, so the caller holds the ad before
        // anything caching triggers.
        if (adCallback != null) {
            if (video)
                adCallback.onVideoCreated(nordedexAd);
            else
                adCallback.onAdCreated(nordedexAd);
        }
        nordedexAd.cacheAd();
        return nordedexAd;
    }

    /**
     * Each missing level (no ad, no vmax, no key for the timing) yields null through the opt
     * lookups. Text that is not valid JSON throws into the catch and also yields null.
     */
    private AdMeta findAdMeta(String appConfig, int timing) {
        try {
            JSONObject ad = new JSONObject(appConfig).optJSONObject("ad");
            JSONObject vmax = ad == null ? null : ad.optJSONObject("vmax");
            JSONObject placement = vmax == null ? null : vmax.optJSONObject(String.valueOf(timing));
            if (placement != null)
                return new Gson().fromJson(placement.toString(), AdMeta.class);
        } catch (Throwable e) {
            NLog.e("Unable to read the ad config " + e);
        }
        return null;
    }

    public void onPause(Activity activity) {
        try {
            if (checkInit()) {
                if (!atleastOneAd()) {
                    NLog.d("No ads to pause");
                    return;
                }

                // Ads are matched by the activity's class string, so every ad whose activityName
                // equals it is paused, whichever instance of that class created it.
                String activityName = validActivity(activity);
                if (activityName == null)
                    return;

                for (NordedexAd nordedexAd : ads)
                    if (activityName.equals(nordedexAd.activityName))
                        nordedexAd.onPause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the activity's class string or null. The DEBUG-mode NullPointerException is caught
     * by this method's own catch, so a null activity yields null in every build.
     */
    private String validActivity(Activity activity) {
        try {
            String activityName = null;
            if (activity == null || TextUtils.isEmpty(activityName = activity.getClass().toString())) {
                if (NordedexConstants.DEBUG)
                    throw new NullPointerException("activity is null");
                else {
                    NLog.e("activity is null");
                    return null;
                }
            }
            return activityName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onResume(Activity activity) {
        try {
            if (checkInit()) {
                if (!atleastOneAd()) {
                    NLog.d("No ads to resume");
                    return;
                }

                String activityName = validActivity(activity);
                if (activityName == null)
                    return;

                // Mirrors onPause: resumes the ads stored under this activity's class string.
                for (NordedexAd nordedexAd : ads)
                    if (activityName.equals(nordedexAd.activityName))
                        nordedexAd.onResume();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onDestroy(Activity activity) {
        onDestroy(false, activity);
    }

    /**
     * Destroys every registered ad regardless of activity, which is why no activity is passed.
     */
    private void destroyAllAds() {
        onDestroy(true, null);
    }

    private void onDestroy(boolean destroyWholeAds, Activity activity) {
        try {
            if (checkInit()) {
                if (!atleastOneAd()) {
                    NLog.d("No ads to destroy");
                    return;
                }

                // The activity is only needed when destroying the ads of a single activity
                String activityName = null;
                // Per-activity destruction needs a valid activity name. The whole-list case skips
                // the check, so activityName is non-null whenever it is read below.
                if (!destroyWholeAds) {
                    activityName = validActivity(activity);
                    if (activityName == null)
                        return;
                }

                Iterator<NordedexAd> iterator = ads.iterator();
                if (iterator == null) {
                    return;
                }
                while (iterator.hasNext()) {
                    NordedexAd ad = iterator.next();
                    if (destroyWholeAds || activityName.equals(ad.activityName)) {
                        ad.onDestroy();
                        // Removing through the iterator keeps the traversal valid while the list
                        // shrinks.
                        iterator.remove();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean atleastOneAd() {
        return ads != null && ads.size() >= 1;
    }

    /**
     * Tests the singleton's flag rather than this instance's. The constructor is private, so
     * sInstance is the only instance and the two are the same object.
     */
    private boolean checkInit() {
        boolean retVal = true;
        if (sInstance == null || !sInstance.isInitialized()) {
            if (NordedexConstants.DEBUG)
                throw new IllegalStateException("AD manager not initialized");
            else {
                NLog.e("AD manager not initialized");
                retVal = false;
            }
        }
        return retVal;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public void setAdMediation(NordedexAd.AdMediator adMediation) {
        currentAdMediator = adMediation;
    }

    public NordedexAd.AdMediator getCurrentAdMediator() {
        return currentAdMediator;
    }


    /**
     * Create and add Banner in passed {@link android.app.Activity} at the given position.
     */
    public BannerAd bannerWithPosition(Activity activity, AdMeta adMeta, AdCallback adCallback, int position) {
        // Unlike banner, this takes no layout: the banner goes into a new full-screen overlay. A
        // layout failure is caught inside addBannerToPosition, so the ad is still registered.
        BannerAd bannerAd = null;
        try {
            bannerAd = new BannerAd(activity, adMeta, adCallback);
            if (checkInit()) {
                addBannerToPosition(position, activity, bannerAd);
                ads.add(bannerAd);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            bannerAd = null;
        }
        return bannerAd;
    }


    /**
     * Wraps the banner in a FrameLayout positioned by RelativeLayout rules inside a new
     * full-screen RelativeLayout, which addContentView lays over the activity's existing content.
     * A position matching no case adds no rules, so the frame sits at the RelativeLayout's default
     * top-left.
     */
    private void addBannerToPosition(int position, Activity activity, BannerAd bannerAd) {
        try {
            FrameLayout bannerFrame = new FrameLayout(activity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            switch (position) {
                case NordedexAd.BannerPosition.BANNER_ALIGNMENT_TOP_LEFT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    break;

                case NordedexAd.BannerPosition.BANNER_ALIGNMENT_TOP_CENTER:
                    // The one-argument addRule sets the verb to TRUE, the same as the two-argument
                    // form used elsewhere.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    break;

                case NordedexAd.BannerPosition.BANNER_ALIGNMENT_TOP_RIGHT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    break;

                case NordedexAd.BannerPosition.BANNER_ALIGNMENT_CENTER_VERTICAL:
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    break;

                case NordedexAd.BannerPosition.BANNER_ALIGNMENT_BOTTOM_LEFT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    break;

                case NordedexAd.BannerPosition.BANNER_ALIGNMENT_BOTTOM_CENTER:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    break;

                case NordedexAd.BannerPosition.BANNER_ALIGNMENT_BOTTOM_RIGHT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }
            bannerFrame.setLayoutParams(lp);

            RelativeLayout mRootLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRootLayout.setLayoutParams(rlp);
            mRootLayout.removeAllViews();
            mRootLayout.addView(bannerFrame, lp);
            bannerFrame.addView(bannerAd.adView);

            // Each call adds another full-screen overlay on top of earlier ones.
            activity.addContentView(mRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
