/*
 * Drives rewarded video through the Unity Ads SDK behind a single static instance. init creates
 * the instance and, only when the Unity video flag is on, initializes the SDK with the placement
 * id and the instance's listener. The listener sets isAdLoaded when an ad becomes ready and clears
 * it on finish or error. isReady combines that flag with the SDK's own readiness. showVideo plays
 * the ad on the UI thread, and only a completed view grants the reward.
 */
package org.cocos2dx.cpp;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsHelper
{

	/**
	 * Replaced on every init. isReady and showVideo dereference it, so init must run before
	 * either.
	 */
	public static UnityAdsHelper sInstance;



	private Activity activity;
	private String incentivizedPlacementId = MyConstants.GET_UNITY_VM_ID();
	private String TAG = AdMobAdHelper.class.getSimpleName();

	/**
	 * Static, but written through sInstance. It is set by onUnityAdsReady and cleared by finish or
	 * error, so it allows one show per ready signal.
	 */
	public static boolean isAdLoaded=false;
	public static void init(Activity a) {

		sInstance = new UnityAdsHelper();
		sInstance.activity = a;
		if (MyConstants.IS_UNITY_VID_ON()) {
			// The same listener is passed to initialize and set again with setListener.
			UnityAds.initialize(a, sInstance.incentivizedPlacementId, sInstance.iUnityAdsListener);
			UnityAds.setListener(sInstance.iUnityAdsListener);

			if (MyConstants.bDebugDevice) UnityAds.setDebugMode(true);

		}
	}

	public static void MYLOG(String str)
	{
		MyConstants.MyDebug("UnityAdsHelper", str);
	}

	public static void showVideo()
	{
		if (MyConstants.IS_UNITY_VID_ON()) {
			MYLOG("UnityAdsHelper showVideo");
			AppActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityAds.show(sInstance.activity);
				}
			});
		}
	}

	public static boolean isReady() {
		// The flag, the ready callback and the SDK's isReady must all hold.
		if (MyConstants.IS_UNITY_VID_ON() && sInstance.isAdLoaded && UnityAds.isReady()) {
			return true;
		} else
			return false;
	}

	boolean isAdReady = false;
	IUnityAdsListener iUnityAdsListener = new IUnityAdsListener() {
		@Override
		public void onUnityAdsReady(String zoneId) {
			MYLOG("Unity onUnityAdsReady");
			// zoneId is ignored, so a ready signal for any placement sets the flag.
			sInstance.isAdLoaded = true;
		}

		@Override
		public void onUnityAdsStart(String zoneId) {
			MYLOG("Unity onUnityAdsStart");
			TdHelper.doEventPostAds("video","none","unity","start", IncentVidHelper.location);

		}

		@Override
		public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
			// Cleared on every finish state, so isReady stays false until the SDK signals ready
			// again.
			sInstance.isAdLoaded = false;
			// Only the COMPLETED finish state counts as watched and grants the reward.
			if (result == UnityAds.FinishState.COMPLETED) {

				AppActivity.onIncentVideoPlayed();
				TdHelper.doEventPostAds("video", "none", "unity", "complete", IncentVidHelper.location);
			}
			else
			{
				// SKIPPED and ERROR finish states are reported as a close, and no reward is given.
				TdHelper.doEventPostAds("video", "none", "unity", "close", IncentVidHelper.location);
			}

			MYLOG("Unity onUnityAdsFinish");
		}

		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
			sInstance.isAdLoaded = false;
			MYLOG("Unity onUnityAdsError " + error.toString() + " " + message);
			TdHelper.doEventPostAds("video", "none", "unity", "error", IncentVidHelper.location);

		}
	};
	
}
