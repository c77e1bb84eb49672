/*
 * Loads and tracks one rewarded video unit, NSDKApplication.rewardedVideoId, through MoPub's
 * static MoPubRewardedVideos API, and shares that API with MoPubSecondaryRewardedVideoManager.
 * Each listener method first routes by unit id, passing the secondary manager's events to it
 * through ownsAny. For its own unit it keeps a loaded flag and forwards to an optional
 * VideoCallback. After a load failure, a playback error or a close it posts a fresh load to the UI
 * thread three seconds later. The lifecycle methods forward straight to MoPub.
 */
package com.nordedex.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.nordedex.mopub.mediation.VideoCallback;
import com.nordedex.mopub.utils.NSDKUtils;

import java.util.Set;

public class MoPubRewardedVideoManager implements MoPubRewardedVideoListener 
{

	/**
	 * Activity of the latest load, reused both to post delayed reloads and as the argument of the
	 * next load.
	 */
	private Activity mRVideoActivity;
	/**
	 * Unit id of the latest load and the key for event routing; it stays null until the first
	 * load, and then ownsAny returns false.
	 */
	private String strAdUnitId;
	/**
	 * True only from a load success for this unit until the next load, failure, playback error,
	 * close or completion.
	 */
	private boolean isMoPubRVLoaded = false;
	private static MoPubRewardedVideoManager sInstance;
	private int unique_request_count_video = 1;

    VideoCallback videoCallback;

	// Get instance
	public static MoPubRewardedVideoManager getInstance() {
		if (sInstance == null) {
			sInstance = new MoPubRewardedVideoManager();
		}
		return sInstance;
	}

    public void setVideoCallback(VideoCallback callback)
    {
        videoCallback = callback;
    }

	// Load rewarded video
	public void loadMoPubRV(final Activity activity) {

		// Reset to -1 at the start of every load, including the automatic reloads.
		NSDKMoPub.MoPubMediation.moPub_calling_priority_video=-1;

		sInstance.mRVideoActivity = activity;

		sInstance.isMoPubRVLoaded = false;

		String adUnitId = NSDKApplication.rewardedVideoId;
		NSDKUtils.log("e", "^^^^^^^^^^^^^^ Loading MoPubRewardVideo... adUnitId :" + adUnitId);
		// Stored before the load call so that the result events for this unit match it in the
		// routing checks.
		strAdUnitId = adUnitId;

		// Load video
		NSDKUtils.log("e", "^^^^^^^^^^^^^^ loading video - " + adUnitId);
		// MoPubRewardedVideos holds a single listener, the manager that loaded last; it passes the
		// other manager's events on.
		MoPubRewardedVideos.setRewardedVideoListener(this);
		// Because this manager registers itself as the listener on every load, the secondary
		// manager's events reach it only through the forwarding at the top of each handler.
		MoPubRewardedVideos.loadRewardedVideo(adUnitId);
	}

	/**
	 * Routing rule shared by every handler. An id that differs from strAdUnitId and belongs to the
	 * secondary manager is forwarded; any other id is handled here, including an unknown one. With
	 * primary "A" and secondary "B", an event for "B" is forwarded, while "A" and "C" are handled
	 * here.
	 */
	@Override
	public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitId.equals(strAdUnitId) && MoPubSecondaryRewardedVideoManager.getInstance().ownsAny(java.util.Collections.singleton(adUnitId))) { MoPubSecondaryRewardedVideoManager.getInstance().onRewardedVideoLoadSuccess(adUnitId); return; }
		NSDKUtils.log("e",
				"^^^^^^^^^^^^^^ Rewarded video loaded ^^^^^^^^^^^^^^^^^^");
		// The flag is set before the callback so that a callback calling isVideoAvailable already
		// sees true.
		sInstance.isMoPubRVLoaded = true;
        if (videoCallback != null)
            videoCallback.onVideoLoaded();
	}

	@Override
	public void onRewardedVideoLoadFailure(@NonNull String adUnitId,
			@NonNull MoPubErrorCode errorCode) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitId.equals(strAdUnitId) && MoPubSecondaryRewardedVideoManager.getInstance().ownsAny(java.util.Collections.singleton(adUnitId))) { MoPubSecondaryRewardedVideoManager.getInstance().onRewardedVideoLoadFailure(adUnitId, errorCode); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ Rewarded video fail to load: adUnitId = ["+ adUnitId + "]"+ ", errorCode = [" + errorCode + "]");

		// Cleared first, so isVideoAvailable returns false during the three-second wait before the
		// retry.
		sInstance.isMoPubRVLoaded = false;
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					// Each failure posts one more load after three seconds, so repeated failures
					// keep retrying at that interval.
					Thread.sleep(3000);
					sInstance.mRVideoActivity.runOnUiThread(new Runnable() 
					{
                        @Override
                        public void run()
                        {
                            // Failures increment the shared cycle count, a close resets it to 1,
                            // and a playback error leaves it unchanged.
                            NSDKMoPub.MoPubMediation.request_cycle_count_video ++;
                            NSDKMoPub.MoPubMediation.loaded_network_video = null;
                            sInstance.loadMoPubRV(sInstance.mRVideoActivity);
                        }
                    });
				}
				catch (Exception e) 
				{
                    // An exception from the sleep or the post ends this thread without a reload,
                    // stopping the retry chain.
                    e.getLocalizedMessage();
				} 
			}
		}).start();

        // notify user 
        if (videoCallback != null)
            videoCallback.onVideoFailToLoad();
	}

	@Override
	public void onRewardedVideoStarted(@NonNull String adUnitId) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitId.equals(strAdUnitId) && MoPubSecondaryRewardedVideoManager.getInstance().ownsAny(java.util.Collections.singleton(adUnitId))) { MoPubSecondaryRewardedVideoManager.getInstance().onRewardedVideoStarted(adUnitId); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ Rewarded video started : adUnitId = ["+ adUnitId + "]");

        // notify user 
        if (videoCallback != null)
            videoCallback.onVideoStarted();
	}

	@Override
	public void onRewardedVideoPlaybackError(@NonNull String adUnitId,
			@NonNull MoPubErrorCode errorCode) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitId.equals(strAdUnitId) && MoPubSecondaryRewardedVideoManager.getInstance().ownsAny(java.util.Collections.singleton(adUnitId))) { MoPubSecondaryRewardedVideoManager.getInstance().onRewardedVideoPlaybackError(adUnitId, errorCode); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ Rewarded video playback error.");

		// A playback error clears the flag and reloads after three seconds without touching the
		// cycle count.
		sInstance.isMoPubRVLoaded = false;

		new Thread(new Runnable() 
		{
			public void run() 
			{
				try
				{
					Thread.sleep(3000);

					sInstance.mRVideoActivity
							.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    NSDKMoPub.MoPubMediation.loaded_network_video = null;
                                    sInstance
                                            .loadMoPubRV(sInstance.mRVideoActivity);
                                }
                            });
				} 
				catch (Exception e) 
				{
                    e.getLocalizedMessage();
				}
			}
		}).start();

        // notify user 
        if (videoCallback != null)
            videoCallback.onVideoPlaybackError();
	}

	@Override
	public void onRewardedVideoClicked(@NonNull String adUnitId) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitId.equals(strAdUnitId) && MoPubSecondaryRewardedVideoManager.getInstance().ownsAny(java.util.Collections.singleton(adUnitId))) { MoPubSecondaryRewardedVideoManager.getInstance().onRewardedVideoClicked(adUnitId); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ Rewarded video clicked.");
        // notify user 
        if (videoCallback != null)
            videoCallback.onVideoClicked();
	}

	@Override
	public void onRewardedVideoClosed(@NonNull String adUnitId) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitId.equals(strAdUnitId) && MoPubSecondaryRewardedVideoManager.getInstance().ownsAny(java.util.Collections.singleton(adUnitId))) { MoPubSecondaryRewardedVideoManager.getInstance().onRewardedVideoClosed(adUnitId); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ Rewarded video closed : adUnitId = ["+ adUnitId + "]");

		// Cleared at close; the reload posted below is what makes a video available again.
		sInstance.isMoPubRVLoaded = false;

		new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					Thread.sleep(3000);

					sInstance.mRVideoActivity
							.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // A close starts a new request cycle at 1.
                                    NSDKMoPub.MoPubMediation.request_cycle_count_video = 1;

                                    NSDKMoPub.MoPubMediation.loaded_network_video = null;
                                    sInstance
                                            .loadMoPubRV(sInstance.mRVideoActivity);
                                }
                            });
				} 
				catch (Exception e) 
				{
                    e.getLocalizedMessage();
				}
			}
		}).start();

        // notify user 
        if (videoCallback != null)
            videoCallback.onVideoClosed();
	}

	/**
	 * Completion carries a set of ids, so routing uses contains. A set holding this manager's unit
	 * is handled here even if it also holds the secondary's unit.
	 */
	@Override
	public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds,
			@NonNull MoPubReward reward) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitIds.contains(strAdUnitId) && MoPubSecondaryRewardedVideoManager.getInstance().ownsAny(adUnitIds)) { MoPubSecondaryRewardedVideoManager.getInstance().onRewardedVideoCompleted(adUnitIds, reward); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ Rewarded video completed : adUnitIds = ["+ adUnitIds + "]" + ", reward = [" + reward + "]");
		// Completion only clears the flag; no reload is posted here, and the close handler posts
		// it.
		sInstance.isMoPubRVLoaded = false;

        // notify user 
        if (videoCallback != null)
            videoCallback.onVideoCompleted();
	}

	// check rewarded video is avaliable
	public boolean isVideoAvailable() 
	{
		// Reads only the flag set by the listener.
		return sInstance.isMoPubRVLoaded;
	}

	// show rewarded video ad
	public void showRVAd() 
	{
		NSDKUtils.log("e", "showing video - " + strAdUnitId);
		// No availability check is made before showing; isVideoAvailable is the separate check.
		// Before any load the id is still null.
		MoPubRewardedVideos.showRewardedVideo(strAdUnitId);
	}

    /**
     * Pure forwards to the static MoPub lifecycle calls; they use no manager state, so both
     * managers' versions have the same effect.
     */
    public void onPause(final Activity activity) {MoPub.onPause(activity);}
    public void onResume(final Activity activity) {MoPub.onResume(activity);}
    public void onStop(final Activity activity) {MoPub.onStop(activity);}
    public void onBackPressed(final Activity activity) {MoPub.onBackPressed(activity);}
    public void onDestroy(Activity activity) {MoPub.onDestroy(activity);}
    public void onStart(final Activity activity) {MoPub.onStart(activity);}
    public void onRestart(final Activity activity) {MoPub.onRestart(activity);}

	/**
	 * Called from the secondary manager's handlers to decide whether to forward an event here.
	 */
	boolean ownsAny(Set<String> adUnitIds) {
		return strAdUnitId != null && adUnitIds.contains(strAdUnitId);
	}
}
