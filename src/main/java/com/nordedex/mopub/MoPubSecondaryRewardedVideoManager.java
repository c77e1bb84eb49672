/*
 * Mirrors MoPubRewardedVideoManager for a second unit, NSDKApplication.rewardedSecondaryVideoId,
 * on the same static MoPubRewardedVideos API. Whichever manager loaded last is the registered
 * listener. Each handler first hands events for the primary manager's unit to it through ownsAny,
 * then handles the rest itself. For its own unit it keeps a loaded flag, forwards to an optional
 * VideoCallback, and after a load failure, playback error or close posts a reload to the UI thread
 * three seconds later. Unlike the primary manager, it leaves the mediation priority, cycle count
 * and loaded-network fields alone.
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

public class MoPubSecondaryRewardedVideoManager implements MoPubRewardedVideoListener 
{

	/**
	 * Activity of the latest load, used both to post delayed reloads and as the argument of the
	 * next load.
	 */
	private Activity mSecondaryRVideoActivity;
	/**
	 * Unit id of the latest load and the routing key; null until the first load, when ownsAny
	 * returns false.
	 */
	private String strAdUnitId;
	/**
	 * True only from a load success for this unit until the next load, failure, playback error,
	 * close or completion.
	 */
	private boolean isMoPubSecondaryRVLoaded = false;
	private static MoPubSecondaryRewardedVideoManager sInstance;
	
	/**
	 * Optional and package-private; every event tests it for null, so events before
	 * setVideoCallback are only logged.
	 */
	VideoCallback secondaryVideoCallback;

	// Get instance
	public static MoPubSecondaryRewardedVideoManager getInstance() {
		// Created on the first call and returned unchanged on every later call.
		if (sInstance == null) {
			sInstance = new MoPubSecondaryRewardedVideoManager();
		}
		return sInstance;
	}
	
	public void setVideoCallback(VideoCallback callback)
    {
        secondaryVideoCallback = callback;
    }

	// Load rewarded video
	public void loadMoPubSecondaryRV(final Activity activity) 
	{
		sInstance.mSecondaryRVideoActivity = activity;

		sInstance.isMoPubSecondaryRVLoaded = false;
		String adUnitId = NSDKApplication.rewardedSecondaryVideoId;
		NSDKUtils.log("e","^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Loading MoPubRewardVideo... adUnitId :" + adUnitId);
		// Stored before the load call so that the result events for this unit pass the routing
		// checks.
		strAdUnitId = adUnitId;

		// Load video
		NSDKUtils.log("e", "^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: loading video - " + adUnitId);
		// Registering here takes the single listener slot from the primary manager, whose events
		// then arrive only through the forwarding in each handler below.
		MoPubRewardedVideos.setRewardedVideoListener(this);
		MoPubRewardedVideos.loadRewardedVideo(adUnitId);
	}

	/**
	 * An id that differs from strAdUnitId and belongs to the primary manager is forwarded. Every
	 * other id, including an unknown one or any id while strAdUnitId is null, is handled here.
	 */
	@Override
	public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitId.equals(strAdUnitId) && MoPubRewardedVideoManager.getInstance().ownsAny(java.util.Collections.singleton(adUnitId))) { MoPubRewardedVideoManager.getInstance().onRewardedVideoLoadSuccess(adUnitId); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video loaded ^^^^^^^^^^^^^^^^^^");
		// Set before the callback so that isSecondaryVideoAvailable already returns true inside
		// it.
		sInstance.isMoPubSecondaryRVLoaded = true;
        if (secondaryVideoCallback != null)
            secondaryVideoCallback.onVideoLoaded();
	}

	@Override
	public void onRewardedVideoLoadFailure(@NonNull String adUnitId,
			@NonNull MoPubErrorCode errorCode) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitId.equals(strAdUnitId) && MoPubRewardedVideoManager.getInstance().ownsAny(java.util.Collections.singleton(adUnitId))) { MoPubRewardedVideoManager.getInstance().onRewardedVideoLoadFailure(adUnitId, errorCode); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video fail to load: adUnitId = ["+ adUnitId + "]"+ ", errorCode = [" + errorCode + "]");

		// Cleared first, so availability reads false during the three-second wait.
		sInstance.isMoPubSecondaryRVLoaded = false;
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					// Each failure posts one more load after three seconds, so repeated failures
					// keep retrying at that interval.
					Thread.sleep(3000);
					sInstance.mSecondaryRVideoActivity.runOnUiThread(new Runnable()
					{
                        @Override
                        public void run()
                        {
                            // The reload only calls load again; no shared mediation counters are
                            // changed, unlike in the primary manager.
                            sInstance.loadMoPubSecondaryRV(sInstance.mSecondaryRVideoActivity);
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
		
		// Fires at once, before the delayed reload, so each failed attempt is reported.
		if (secondaryVideoCallback != null)
		secondaryVideoCallback.onVideoFailToLoad();
	}

	@Override
	public void onRewardedVideoStarted(@NonNull String adUnitId) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitId.equals(strAdUnitId) && MoPubRewardedVideoManager.getInstance().ownsAny(java.util.Collections.singleton(adUnitId))) { MoPubRewardedVideoManager.getInstance().onRewardedVideoStarted(adUnitId); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video started : adUnitId = ["+ adUnitId + "]");
        if (secondaryVideoCallback != null)
            secondaryVideoCallback.onVideoStarted();
	}

	@Override
	public void onRewardedVideoPlaybackError(@NonNull String adUnitId,
			@NonNull MoPubErrorCode errorCode) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitId.equals(strAdUnitId) && MoPubRewardedVideoManager.getInstance().ownsAny(java.util.Collections.singleton(adUnitId))) { MoPubRewardedVideoManager.getInstance().onRewardedVideoPlaybackError(adUnitId, errorCode); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video playback error.");
		// A playback error clears the flag and schedules the same delayed reload as a load
		// failure.
		sInstance.isMoPubSecondaryRVLoaded = false;
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try
				{
					Thread.sleep(3000);
					sInstance.mSecondaryRVideoActivity.runOnUiThread(new Runnable() 
					{
                        @Override
                        public void run()
                        {
                            sInstance.loadMoPubSecondaryRV(sInstance.mSecondaryRVideoActivity);
                        }
                    });
				} 
				catch (Exception e) 
				{
                    e.getLocalizedMessage();				}
			}
		}).start();
        if (secondaryVideoCallback != null)
        	secondaryVideoCallback.onVideoPlaybackError();
	}

	@Override
	public void onRewardedVideoClicked(@NonNull String adUnitId) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitId.equals(strAdUnitId) && MoPubRewardedVideoManager.getInstance().ownsAny(java.util.Collections.singleton(adUnitId))) { MoPubRewardedVideoManager.getInstance().onRewardedVideoClicked(adUnitId); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video clicked.");
		if (secondaryVideoCallback != null)
        secondaryVideoCallback.onVideoClicked();
	}

	@Override
	public void onRewardedVideoClosed(@NonNull String adUnitId) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitId.equals(strAdUnitId) && MoPubRewardedVideoManager.getInstance().ownsAny(java.util.Collections.singleton(adUnitId))) { MoPubRewardedVideoManager.getInstance().onRewardedVideoClosed(adUnitId); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video closed : adUnitId = ["+ adUnitId + "]");
		// Cleared at close; only the reload posted below makes a video available again.
		sInstance.isMoPubSecondaryRVLoaded = false;
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					Thread.sleep(3000);
					sInstance.mSecondaryRVideoActivity.runOnUiThread(new Runnable() 
					{
                        @Override
                        public void run() 
                        {
                            sInstance.loadMoPubSecondaryRV(sInstance.mSecondaryRVideoActivity);
                        }
					});
				} 
				catch (Exception e) 
				{
                    e.getLocalizedMessage();
				}
			}
		}).start();
        if (secondaryVideoCallback != null)
            secondaryVideoCallback.onVideoClosed();
	}

	/**
	 * Routing by set membership: a set containing this manager's unit is handled here even when it
	 * also contains the primary unit.
	 */
	@Override
	public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds,
			@NonNull MoPubReward reward) 
	{
		// MoPub has one rewarded video listener: the other manager's unit goes to it.
		if (!adUnitIds.contains(strAdUnitId) && MoPubRewardedVideoManager.getInstance().ownsAny(adUnitIds)) { MoPubRewardedVideoManager.getInstance().onRewardedVideoCompleted(adUnitIds, reward); return; }
		NSDKUtils.log("e","^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video completed : adUnitIds = ["+ adUnitIds + "]" + ", reward = [" + reward + "]");
		// Completion only clears the flag; the close event posts the reload.
		sInstance.isMoPubSecondaryRVLoaded = false;
        if (secondaryVideoCallback != null)
            secondaryVideoCallback.onVideoCompleted();
	}

	// check rewarded video is avaliable
	public boolean isSecondaryVideoAvailable()
	{
		// Reads only the listener-maintained flag.
		return sInstance.isMoPubSecondaryRVLoaded;
	}

	// show rewarded video ad
	public void showSecondaryRVAd() 
	{
		NSDKUtils.log("e", "MoPubSecondaryRewardedVideoManager :: showing video - " + strAdUnitId);
		// Shows by the stored id without checking the flag; before any load that id is null.
		MoPubRewardedVideos.showRewardedVideo(strAdUnitId);
	}

    /**
     * Pure forwards to the static MoPub lifecycle calls, identical to the primary manager's.
     */
    public void onPause(final Activity activity) {MoPub.onPause(activity);}
    public void onResume(final Activity activity) {MoPub.onResume(activity);}
    public void onStop(final Activity activity) {MoPub.onStop(activity);}
    public void onBackPressed(final Activity activity) {MoPub.onBackPressed(activity);}
    public void onDestroy(Activity activity) {MoPub.onDestroy(activity);}
    public void onStart(final Activity activity) {MoPub.onStart(activity);}
    public void onRestart(final Activity activity) {MoPub.onRestart(activity);}

	/**
	 * Called from the primary manager's handlers to decide whether to forward an event here.
	 */
	boolean ownsAny(Set<String> adUnitIds) {
		return strAdUnitId != null && adUnitIds.contains(strAdUnitId);
	}
}
