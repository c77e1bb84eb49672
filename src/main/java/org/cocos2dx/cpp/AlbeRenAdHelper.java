/*
 * Wraps an external ad SDK for two ad kinds, "video" and "interstitial", each tied to a fixed zone
 * id and the "mid" location. init configures and builds the SDK and registers one listener. showAd
 * records the requested kind in the shared static ad_type and then launches the SDK's DisplayAds
 * activity. The listener callbacks read ad_type to choose between granting the video reward and
 * advancing the interstitial rotation. Every event is reported through TdHelper, so ad_type must
 * be set by showAd before the SDK calls back.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;

import alberen.sdk.DisplayAds;
import alberen.sdk.AlberenAdSDK;
import alberen.sdk.AlberenConstants;

public class AlbeRenAdHelper {
	static AlberenAdSDK alberenAdSDK;


	public static void MYLOG(String msg) {
		MyConstants.MyDebug("AlbeRenAdHelper", msg);
	}

	/**
	 * The match ignores case, so "Video" selects zone 16730. Any other string returns false
	 * without calling the SDK.
	 */
	public static boolean isAdReady(String _ad_type)
	{
		if(_ad_type.equalsIgnoreCase("video"))
		{
			return alberenAdSDK.isAdReady("16730", AppActivity.getInstance(), "", "mid");
		}
		else if(_ad_type.equalsIgnoreCase("interstitial"))
		{
			return alberenAdSDK.isAdReady("16726", AppActivity.getInstance(), "", "mid");

		}
		else
		{
			return false;
		}

	}

	/**
	 * Holds the kind from the most recent showAd call. Every callback reads it, so only one ad's
	 * kind is tracked at a time.
	 */
	public static String ad_type;
	public static void showAd(String _ad_type) {
		// The kind is stored before the type check, so an unknown type is still recorded even
		// though no activity starts.
		ad_type=_ad_type;
		if(_ad_type.equalsIgnoreCase("video"))
		{
			Intent displayAds = new Intent();
			displayAds.setClass(AppActivity.getInstance(), DisplayAds.class);
			displayAds.putExtra("zoneId", "16730");
			displayAds.putExtra("adLocation", "mid");
			AppActivity.getInstance().startActivity(displayAds);
        }		
		else if(_ad_type.equalsIgnoreCase("interstitial")){
			// Only the interstitial path sets this static value, and nothing here resets it, so it
			// stays in place for later video shows.
			AlberenConstants.strAdToCloseByDeveloper = "1800000";
			Intent displayAds = new Intent();
			displayAds.setClass(AppActivity.getInstance(), DisplayAds.class);
			displayAds.putExtra("zoneId", "16726");
			displayAds.putExtra("adLocation", "mid");
			AppActivity.getInstance().startActivity(displayAds);
		}
	}

	public static void init(final Activity a) {

		MYLOG("init,IS_INCENT79_ON=" + MyConstants.IS_INCENT79_ON() + " IS_79_INT_ON=" + MyConstants.IS_79_INT_ON());
		// The SDK is created only when one of the two flags is on; otherwise alberenAdSDK
		// stays null and isAdReady() will throw.
		if (MyConstants.IS_INCENT79_ON() || MyConstants.IS_79_INT_ON()) {

		// The publisher id and application context are set before the SDK object is constructed
		// and initialized.
		AlberenConstants.strPublisherId = MyConstants.GET_MY_79_PUBLISHER_ID();
		AlberenConstants.appContext = AppActivity.getInstance().getApplicationContext();
		alberenAdSDK = new AlberenAdSDK();
		alberenAdSDK.init(AppActivity.getInstance());


	alberenAdSDK.setCallbackListener(new AlberenAdSDK.AlberenCallbackListener() {

		@Override
		public void onAdStarted() {
			MYLOG("79:onAdStarted");
			TdHelper.doEventPostAds(ad_type, "none", "79", "start", IncentVidHelper.location);
		}

		@Override
		public void onVideoView25() {

			MYLOG("79:onVideoView25");
		}

		@Override
		public void onVideoView50() {

			MYLOG("79:onVideoView50");
		}

		@Override
		public void onVideoView75() {

			MYLOG("79:onVideoView75");
		}

		@Override
		public void onAdFinished() {
			MYLOG("79:onAdFinished");
			// Only a video completion grants the reward and logs VID_REWARDED_79. Interstitials
			// just report completion.
			if(ad_type.equalsIgnoreCase("video"))
			{
				AppActivity.onIncentVideoPlayed();
				AppActivity.LogEventsWithEvent("VID_REWARDED_79");
			}

			TdHelper.doEventPostAds(ad_type, "none", "79", "complete", IncentVidHelper.location);
		}

		@Override
		public void onClose() {
			MYLOG("79:79 onClose");
			// Any ad_type other than "video" advances the interstitial index.
			if(ad_type.equalsIgnoreCase("video")) {
				IncentVidHelper.updateVidIndex();
			}
			else {
				InterstitialHelper.updateInterstitialAdIndex();
			}
			TdHelper.doEventPostAds(ad_type, "none", "79", "close", IncentVidHelper.location);
		}

		@Override
		public void onAdClick() {
			MYLOG("79:onAdClick");
			TdHelper.doEventPostAds(ad_type, "none", "79", "click", IncentVidHelper.location);
		}

		@Override
		public void onSkipEnable() {
			MYLOG("79:onSkipEnable");
		}

		@Override
		public void onErrorReceived() {
			MYLOG("79:onErrorReceived");
			TdHelper.doEventPostAds(ad_type, "none", "79", "error", IncentVidHelper.location);
		}

	});
		}

}}
