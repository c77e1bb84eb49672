/*
 * Places one AdMob banner over the given activity's content and relays its ad events to the game.
 * Callers set the size code and the callback, then call a loadAdMobMediationBanner overload. Each
 * load tears down any earlier banner, builds a new AdView on the activity, attaches it at the
 * chosen position and requests an ad. The callback field is read only when an event fires, so it
 * may be set or changed after loading.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nordedex.admobnsdk.NSDKApplication;
import com.nordedex.admobnsdk.mediation.BannerCallback;

import static com.nordedex.admobnsdk.utils.NSDKUtils.log;

/**
 * Singleton that keeps one AdMob banner (unit NSDKApplication.bannerId) on the activity's content
 * view, at the bottom centre or at a given x, y, and reports it to the game's BannerCallback.
 * Sizes: 0 banner, 1 large banner, 2 medium rectangle, 3 full banner, 4 leaderboard, 5 smart banner.
 */
public class AdMobBannerManager {

    private static AdMobBannerManager sInstance;

    private AdView mBannerAdView;
    private BannerCallback bannerCallback;
    private int bannerAdSize = 0;

    public static AdMobBannerManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdMobBannerManager();
        }
        return sInstance;
    }

    public void setBannerCallback(BannerCallback bannerCallback) {
        this.bannerCallback = bannerCallback;
    }

    public void setBannerAdSize(int size) {
        // Read only at the next load; a banner already showing keeps its size.
        bannerAdSize = size;
    }

    public AdView getmBannerAdView() {
        return mBannerAdView;
    }

    private AdSize getAdSize() {
        // Unknown codes, such as 7 or -1, fall back to the standard banner.
        switch (bannerAdSize) {
            case 1:
                return AdSize.LARGE_BANNER;
            case 2:
                return AdSize.MEDIUM_RECTANGLE;
            case 3:
                return AdSize.FULL_BANNER;
            case 4:
                return AdSize.LEADERBOARD;
            case 5:
                return AdSize.SMART_BANNER;
            default:
                return AdSize.BANNER;
        }
    }

    /**
     * Loads the banner at the bottom centre of the screen.
     */
    public void loadAdMobMediationBanner(Activity activity) {
        // WRAP_CONTENT lets the AdView take the size set by its AdSize.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        load(activity, params);
    }

    /**
     * Loads the banner with its top-left corner at x, y (pixels) of the content view.
     */
    public void loadAdMobMediationBanner(Activity activity, int xPos, int yPos) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        // Margins are measured from the top-left of the content view, so 20, 100 puts the banner
        // 20 px from the left and 100 px down.
        params.leftMargin = xPos;
        params.topMargin = yPos;
        load(activity, params);
    }

    private void load(Activity activity, FrameLayout.LayoutParams params) {
        // Detaching and destroying the old banner first keeps only one banner on screen and
        // releases the old AdView's resources.
        if (mBannerAdView != null) {
            ViewGroup parent = (ViewGroup) mBannerAdView.getParent();
            if (parent != null) {
                parent.removeView(mBannerAdView);
            }
            mBannerAdView.destroy();
        }
        // A fresh AdView is needed each time, since ad size and unit id can be set only once on an
        // AdView.
        mBannerAdView = new AdView(activity);
        mBannerAdView.setAdSize(getAdSize());
        mBannerAdView.setAdUnitId(NSDKApplication.bannerId);
        log("e", "AdMobBannerManager :: loading banner - adUnitId :" + NSDKApplication.bannerId + " size " + getAdSize());
        mBannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                log("e", "AdMobBannerManager :: banner loaded");
                if (bannerCallback != null) {
                    // Loaded and shown are reported together because the view is already attached
                    // when the ad arrives.
                    bannerCallback.onAdLoaded();
                    bannerCallback.onAdShown();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                log("e", "AdMobBannerManager :: banner failed to load: errorCode - " + errorCode);
                if (bannerCallback != null) {
                    bannerCallback.onAdFailToLoaded();
                }
            }

            @Override
            public void onAdClicked() {
                if (bannerCallback != null) {
                    bannerCallback.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (bannerCallback != null) {
                    bannerCallback.onAdDismissed();
                }
            }
        });
        // The content view is a FrameLayout, which is why FrameLayout.LayoutParams with gravity
        // and margins apply.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        root.addView(mBannerAdView, params);
        // The ad is requested after attaching, so it appears in place as soon as it loads.
        mBannerAdView.loadAd(new AdRequest.Builder().build());
    }
}
