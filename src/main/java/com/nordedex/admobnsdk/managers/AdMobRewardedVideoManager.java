/*
 * Loads and shows one AdMob rewarded video at a time and passes its events on to a VideoCallback.
 * The ad unit is picked by the user's saved age. The ad object, its activity and a loaded flag
 * live on the single shared instance, and every method reaches them through sInstance, so
 * getInstance has to run before any other call. Callers load with loadAdMobRV, check
 * isVideoAvailable, then call showRVAd. A closed video reloads at once and a failed load retries
 * after RETRY_DELAY_MS; both reuse the stored activity, which onDestroy clears.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.NSDKApplication;
import com.nordedex.admobnsdk.mediation.VideoCallback;

import static com.nordedex.admobnsdk.utils.NSDKUtils.log;

public class AdMobRewardedVideoManager {
    private static AdMobRewardedVideoManager sInstance;
    /**
     * Wait before a failed load is tried again: 30000 ms, that is 30 seconds.
     */
    static final long RETRY_DELAY_MS = 30000;

    /**
     * Set true only by onRewardedVideoAdLoaded; starting a load, a close, a reward, a completion
     * and a load failure all set it false.
     */
    private boolean isAdMobRVLoaded = false;
    private RewardedVideoAd mRewardedVideoAd;

    private Activity mRVideoActivity;
    private String strAdUnitId;

    /**
     * May stay null; every listener callback checks it first, so without a callback the events are
     * only logged.
     */
    private VideoCallback videoCallback;

    /**
     * Making it Singleton class
     *
     * @return the singleton instance
     */
    public static AdMobRewardedVideoManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdMobRewardedVideoManager();
        }
        return sInstance;
    }

    public void setVideoCallback(VideoCallback callback) {
        sInstance.videoCallback = callback;
    }

    /**
     * Stores the activity for later reloads, clears the loaded flag, picks the ad unit, installs a
     * fresh listener and starts the request; the outcome arrives later through that listener.
     */
    public void loadAdMobRV(Activity activity) {
        sInstance.mRVideoActivity = activity;
        sInstance.isAdMobRVLoaded = false;

        int age = NSDKAdMob.Util.getCurrentAge();
        log("e", "^^^^^^^^^^^^ AdMobRewardedVideoManager :: Saved User's Age :" + age);

        // Strictly above 13: an age of 14 gets the non-kids unit, while 13 and anything lower gets
        // the kids unit.
        if (age > 13) {
            strAdUnitId = NSDKApplication.rewarded_video_id_non_kids;
            log("e", "^^^^^^^^^^^^ AdMobRewardedVideoManager :: Non-Kids - adUnitId :" + strAdUnitId);
        } else {
            strAdUnitId = NSDKApplication.rewarded_video_id_kids;
            log("e", "^^^^^^^^^^^^ AdMobRewardedVideoManager :: Kids - adUnitId :" + strAdUnitId);
        }

        // Use an activity context to get the rewarded video instance.
        if (sInstance.mRewardedVideoAd == null) {
            // Made only when none exists, so repeated loads reuse one ad object; once onDestroy
            // has nulled it, the next load makes a new one from the given activity.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        }

        // Each load replaces the listener, so only the newest one receives events; its callbacks
        // read videoCallback when they fire, so a callback set after loading still gets them.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                log("e", "^^^^^^^^^^^^^^ Rewarded video loaded ^^^^^^^^^^^^^^^^^^");
                sInstance.isAdMobRVLoaded = true;

                if (videoCallback != null) {
                    videoCallback.onVideoLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                log("e", "^^^^^^^^^^^^^^ Rewarded video clicked.");

                if (videoCallback != null) {
                    videoCallback.onVideoClicked();
                }
            }

            @Override
            public void onRewardedVideoStarted() {
                log("e", "^^^^^^^^^^^^^^ Rewarded video started : adUnitId = [" + strAdUnitId + "]");

                if (videoCallback != null) {
                    videoCallback.onVideoStarted();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                log("e", "^^^^^^^^^^^^^^ Rewarded video closed : adUnitId = [" + strAdUnitId + "]");
                // Clearing the flag first keeps showRVAd from offering the closed ad while the
                // reload posted below is pending.
                sInstance.isAdMobRVLoaded = false;
                try {
                    // The reload runs on the UI thread with the stored activity. If onDestroy has
                    // already cleared that activity, this call throws, the catch swallows it and
                    // onVideoClosed is not sent.
                    sInstance.mRVideoActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sInstance.loadAdMobRV(sInstance.mRVideoActivity);
                        }
                    });

                    if (videoCallback != null) {
                        videoCallback.onVideoClosed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only the log line is guarded, so a failure reading the reward item still clears
                // the flag and reports completion.
                try {
                    log("e", "^^^^^^^^^^^^^^ onRewarded called :: Reward Type - " + rewardItem.getType() + " & Reward Amount - " + rewardItem.getAmount());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clearing the flag here stops a second show of the ad that has already paid out.
                // Only this callback reports onVideoCompleted, so a video rewards once.
                sInstance.isAdMobRVLoaded = false;

                if (videoCallback != null) {
                    videoCallback.onVideoCompleted();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                log("e", "^^^^^^^^^^^^^^ onRewardedVideoAdLeftApplication called :: Interstitial clicked or opens another app.");

                // Leaving the app is also reported as a click, so a single video can reach
                // onVideoClicked more than once, from the open event and from here.
                if (videoCallback != null) {
                    videoCallback.onVideoClicked();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                try {
                    log("e", "^^^^^^^^^^^^^^ Rewarded video fail to load: adUnitId = [" + strAdUnitId + "], errorCode = [" + errorCode + "]");
                    sInstance.isAdMobRVLoaded = false;

                    try {
                        // A failed load schedules another load after RETRY_DELAY_MS, so failures
                        // keep retrying without flooding the ad server, until onDestroy drops the
                        // activity.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (sInstance.mRVideoActivity != null) {
                                    sInstance.loadAdMobRV(sInstance.mRVideoActivity);
                                }
                            }
                        }, RETRY_DELAY_MS);

                        if (videoCallback != null) {
                            videoCallback.onVideoFailToLoad();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                log("e", "^^^^^^^^^^^^^^ Rewarded video completed : adUnitIds = [" + strAdUnitId + "]");
                // Sends no callback; the flag is cleared so the finished ad is not offered again.
                sInstance.isAdMobRVLoaded = false;
            }
        });

        mRewardedVideoAd.loadAd(strAdUnitId, new AdRequest.Builder().build());
    }

    public boolean isVideoAvailable() {
        // Reports only this class's flag, not the SDK's own loaded state, which showRVAd checks as
        // well.
        return sInstance.isAdMobRVLoaded;
    }

    public void showRVAd() {
        // Both this class's flag and the SDK's isLoaded must hold; when the flag is set but the
        // SDK says not loaded, nothing is shown and nothing is logged.
        if (sInstance.mRewardedVideoAd != null && sInstance.isAdMobRVLoaded) {
            // Show rewarded video if available.
            if (mRewardedVideoAd.isLoaded()) {
                log("e", "AdMobRewardedVideoManager :: showing Video Ad - AdUnit- " + strAdUnitId);
                // Counts each show in a private preference file before showing: the stored count
                // is read and written back one higher, so 4 becomes 5, and a missing value starts
                // from 0.
                long count = sInstance.mRVideoActivity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).getLong("NO_OF_ADS_RETENTION", 0);
                count = count + 1;
                SharedPreferences.Editor editor = sInstance.mRVideoActivity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).edit();
                editor.putLong("NO_OF_ADS_RETENTION", count);
                editor.apply();

                sInstance.mRewardedVideoAd.show();
            }
        } else {
            log("e", "AdMobRewardedVideoManager :: showRVAd() :: sInstance.mRewardedVideoAd is null or isAdMobRVLoaded ::" + sInstance.isAdMobRVLoaded);
        }
    }

    /**
     * The pause, resume and destroy methods forward lifecycle calls only once an ad instance
     * exists. They do nothing before the first load. Destroy also drops the ad and the activity,
     * so the next load gets a new instance for its own activity.
     */
    public void onPause(Activity activity) {
        try {
            if (sInstance.mRewardedVideoAd != null) {
                mRewardedVideoAd.pause(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume(Activity activity) {
        try {
            if (sInstance.mRewardedVideoAd != null) {
                mRewardedVideoAd.resume(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy(Activity activity) {
        if (sInstance.mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(activity);
            sInstance.mRewardedVideoAd = null;
        }
        sInstance.mRVideoActivity = null;
    }
}
