/*
 * playVideo is the entry point. It checks the flag, copies the back-button setting onto the
 * singleton, and starts VastVideoActivity with the tag URL as the "dfp_url" extra. The singleton's
 * default sdkListener turns each video stage into a tellGame message; for example, a play event of
 * type STARTED becomes "ima STARTED".
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;

import com.google.ads.interactivemedia.v3.api.AdEvent;

/*
 * The game's IMA VAST video: plays the configured VAST tag (pref dfp_vast_url) in VastVideoActivity
 * when isIMAVideoOn, and passes the video's stages to sdkListener, which tells the game.
 */
public class IMAVastSDK {

	public interface SdkListener {
		void onBackPressed();

		void onEventVideoCache();

		void onEventVideoRequest();

		void onEventVideoPlay(AdEvent.AdEventType type);

		void onErrorReceived(String error);
	}

	private static IMAVastSDK sInstance;

	/**
	 * This field is public and can be replaced; assigning another listener stops these messages
	 * reaching tellGame.
	 */
	public SdkListener sdkListener = new SdkListener() {
		public void onBackPressed() {
			AppActivity.tellGame("ima back");
		}

		public void onEventVideoCache() {
			AppActivity.tellGame("ima cache");
		}

		public void onEventVideoRequest() {
			AppActivity.tellGame("ima request");
		}

		public void onEventVideoPlay(AdEvent.AdEventType type) {
			AppActivity.tellGame("ima " + type);
		}

		public void onErrorReceived(String error) {
			AppActivity.tellGame("ima error " + error);
		}
	};

	/**
	 * Refreshed from the isBackEnabledImaVid pref on every playVideo.
	 */
	public boolean isBackEnabled = false;

	/**
	 * synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized IMAVastSDK sharedInstance() {
		if (sInstance == null) {
			sInstance = new IMAVastSDK();
		}
		return sInstance;
	}

	/*
	 * The game's call: returns false when the IMA video is off.
	 */
	public static boolean playVideo() {
		// Needs AppActivity to have been created, since its instance is the context for the pref
		// reads.
		Activity activity = AppActivity.getInstance();
		if (!PrefHelper.getBoolForKey(activity, "isIMAVideoOn", false)) {
			return false;
		}
		sharedInstance().isBackEnabled = PrefHelper.getBoolForKey(activity, "isBackEnabledImaVid", false);
		Intent intent = new Intent(activity, VastVideoActivity.class);
		// The default is an empty string when no tag is configured, and the activity is still
		// started.
		intent.putExtra("dfp_url", PrefHelper.getStringForKey(activity, "dfp_vast_url", ""));
		activity.startActivity(intent);
		return true;
	}
}
