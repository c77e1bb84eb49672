/*
 * Reads the exit-ad settings from the stored app config. When they are on, it keeps one
 * interstitial loaded for showing at exit and reloads it after every close. Without init, or with
 * ads off, the ready check is false and show does nothing.
 */
package in.co.cc.nsdk.exitads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.utils.NLog;

import org.json.JSONObject;

/**
 * The exit ad: an interstitial of the app config's "exit_ads" unit ({"enable", "ad_unit_id"}),
 * loaded at init and shown when the player leaves; after it closes the next one is loaded.
 */
public class ExitAdsDFPManager {

    private static ExitAdsDFPManager sInstance;
    private InterstitialAd mInterstitialAd;

    public static synchronized ExitAdsDFPManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExitAdsDFPManager();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        String adUnitId = null;
        try {
            String config = SPManager.getInstance(activity).getAppConfigString();
            JSONObject exitAds = config == null ? null : new JSONObject(config).optJSONObject("exit_ads");
            // Any of these leaves adUnitId null and ads off: a missing config, a missing or
            // disabled exit_ads block, a missing ad_unit_id, or a parse error.
            if (exitAds != null && exitAds.optBoolean("enable")) {
                adUnitId = exitAds.optString("ad_unit_id", null);
            }
        } catch (Exception e) {
            NLog.e("Unreadable exit ad config");
        }
        if (adUnitId == null) {
            NLog.d("Exit ads off");
            return;
        }
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading again on close keeps an ad ready for the next exit.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isExitAdReady() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public void showAds() {
        // Show is called only on an ad that has finished loading, never on one still loading or
        // never created.
        if (isExitAdReady()) {
            mInterstitialAd.show();
        }
    }
}
