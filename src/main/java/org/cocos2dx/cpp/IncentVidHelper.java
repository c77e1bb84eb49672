/*
 * Chooses and plays rewarded videos from several ad networks, each given a numbered slot. init()
 * loads the slot numbers from preferences and starts the enabled networks it handles, and network
 * callbacks keep readiness flags such as isZaprVidAvailable and isPokketAvilable current.
 * isVideoAvailable() must run before playIncentVideo(): it scans the slots round-robin from
 * start_vidIndex and stores the first ready one in curr_vidIndex, which playIncentVideo() then
 * dispatches on. The Zapr and tellalin callbacks call updateVidIndex() after a play, so the next
 * scan starts at the following slot and networks take turns.
 */
package org.cocos2dx.cpp;

import com.app.pokktsdk.AdConfig;
import com.app.pokktsdk.TellalinConfig;
import com.app.pokktsdk.TellalinManager;
import com.app.pokktsdk.delegates.AdCampaignDelegate;
import com.app.pokktsdk.enums.PokktIntegrationType;
import com.zalteza.zapr.videosdk.ZaprVideoAd;
import com.zalteza.zapr.videosdk.ZaprVideoAdEventListener;
import com.zalteza.zapr.videosdk.net.VideoAdResponse;
import com.zalteza.zaprSdkBase.Zapr;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.IncentiveVideoAd;
import in.co.cc.nsdk.ad.NordedexAd;

public class IncentVidHelper {
	/**
	 * Created only in setupZaprVid(), so it stays null unless the Zapr video switch is on when
	 * init() runs.
	 */
	static ZaprVideoAd mZaprVideoAd;
	/**
	 * Tag sent with every TdHelper ad event from this class; playIncentVideo() overwrites it with
	 * its caller's name, so later callbacks report where the last play came from.
	 */
	protected static String location="unknown";
	
	/* Vars  for zapr*/
	static boolean isZaprAdFinished=false;
	/**
	 * Set true only in onAdReady and cleared whenever a new Zapr load is requested, so the ZAPR
	 * slot is picked only while a loaded ad is waiting.
	 */
	static boolean isZaprVidAvailable=false;
	private static TellalinConfig tellalinConfig= new TellalinConfig();
	/**
	 * Slot numbers for each network; init() replaces these initial values with stored preferences,
	 * and isGivenVideoAvailable() and playIncentVideo() compare slot numbers against them.
	 */
	public static int SHOW_TELLALIN=2;
	public static int SHOW_79=1;
	public static int SHOW_VMAX=3;
	public static int SHOW_UNITY=0;
	public static int SHOW_ZAPR=9;
	/**
	 * Number of slots scanned and the modulus used for wrapping; isVideoAvailable() only visits
	 * slots 0 to MAX_VIDINDEX-1.
	 */
	public static int MAX_VIDINDEX=5;	
	/**
	 * Slot picked by the last isVideoAvailable() call, or VID_NONE when no slot was ready.
	 */
	public static int curr_vidIndex=0;
	public static int start_vidIndex=0;
	public static int VID_NONE=-1;
	public static boolean isPokketAvilable=false;
	// The Zapr video ad server (setting).
	public static String ZAPR_AD_SERVER_URL="https://adserver.example/api";
	/**
	 * The preference reads come before the IS_INCENT_ON check, so slot numbers are loaded even
	 * when incentive video is switched off.
	 */
	public static void init(AppActivity act){
		SHOW_79=PrefHelper.getIntegerForKey(AppActivity.getInstance(), "vm_index_79", 0);
		SHOW_UNITY=PrefHelper.getIntegerForKey(AppActivity.getInstance(), "vm_index_unity", 1);
		SHOW_ZAPR=PrefHelper.getIntegerForKey(AppActivity.getInstance(), "vm_index_zapr", 2);
		SHOW_TELLALIN=PrefHelper.getIntegerForKey(AppActivity.getInstance(), "vm_index_tellalin", 3);
		SHOW_VMAX=PrefHelper.getIntegerForKey(AppActivity.getInstance(), "vm_index_vmax",4);
		MAX_VIDINDEX=PrefHelper.getIntegerForKey(AppActivity.getInstance(), "vm_index_max",5);
		// The scan for a ready network starts at this slot; updateVidIndex() moves it past the
		// slot just played.
		start_vidIndex=PrefHelper.getIntegerForKey(AppActivity.getInstance(), "vm_index_start",0);
		if(!MyConstants.IS_INCENT_ON()) return;
		if(MyConstants.IS_VMAXVID_ON()){
			// Requests the INCENT_VIDEO ad with AdHelper's shared callback; its readiness is read
			// later from IncentiveVideoAd.isVmaxVideoReady.
			NAZARASDK.Ad.showAd(AppActivity.getInstance(), NordedexAd.AdTiming.INCENT_VIDEO, AdHelper.myadcallback, null);
		}
		if(MyConstants.IS_INCENTPOKKT_ON()){
			setUpTellalin();
		}
		if(MyConstants.IS_UNITY_VID_ON()){UnityAdsHelper.init(act);}
		if(MyConstants.IS_ZAPRVID_ON()){setupZaprVid();}
	}
	private static void setupZaprVid(){
		Zapr.setRequestForPermissionsEnabled(false);
		Zapr.start(AppActivity.getInstance());
		mZaprVideoAd = new ZaprVideoAd(AppActivity.getInstance());
		mZaprVideoAd.setRequestForPermissionsEnabled(false);
		mZaprVideoAd.enableVideoAdCloseButton(true);
		// The listener keeps the two Zapr flags in step with the player: ready marks the slot
		// usable, started clears the finished flag, finished sets it, and player-closed pays the
		// reward only when it is set.
		mZaprVideoAd.setZaprVideoAdEventListener(new ZaprVideoAdEventListener() {
			@Override
			public void onVideoAdError(int errorCode, String errorMessage) {
				MYLOG("Zapr:onVideoAdError ErrorCode: " + errorCode
						+ "\nError: " + errorMessage);
				TdHelper.doEventPostAds("video", "none", "zapr", "error", location);
			}
			@Override
			public void onAdReady(VideoAdResponse videoAdResponse,
					String vastXml) {
				MYLOG("Zapr:Video Ad is ready to play");
				isZaprVidAvailable=true;
				TdHelper.doEventPostAds("video", "none", "zapr", "cached", location);
			}
			@Override
			public void onVideoAdStarted() {
				MYLOG("Zapr:onVideoAdStarted");
				isZaprAdFinished=false;
				TdHelper.doEventPostAds("video", "none", "zapr", "start", location);
			}

			@Override
			public void onVideoAdClicked() {
				MYLOG("Zapr:Video Ad clicked");
				TdHelper.doEventPostAds("video", "none", "zapr", "click", location);
			}

			@Override
			public void onVideoAdFinished() {
				MYLOG("Zapr:onVideoAdFinished");
				isZaprAdFinished=true;
				TdHelper.doEventPostAds("video", "none", "zapr", "close", location);
			}
            @Override
            public void onVideoPlayerClosed() {
                MYLOG("Zapr:onVideoPlayerClosed");
                // Closing before onVideoAdFinished pays nothing, leaves start_vidIndex unchanged
                // and keeps the already loaded ad.
                if(isZaprAdFinished ) {
                	updateVidIndex();
                    AppActivity.onIncentVideoPlayed();
                    AppActivity.LogEventsWithEvent("VID_REWARDED_ZAPR");
                    TdHelper.doEventPostAds("video", "none", "zapr", "complete", location);
                    // A new ad is requested at once; the slot stays unavailable until onAdReady
                    // fires again.
                    mZaprVideoAd.loadAd();
                    isZaprVidAvailable=false;
    				TdHelper.doEventPostAds("video", "none", "zapr", "requested", location);
                    
                }
    			// Cleared on every close so a later close without a new finish cannot pay a second
    			// reward.
    			isZaprAdFinished=false;
            }			
		});
		mZaprVideoAd.setAdUnitId("YOUR_ZAPR_VIDEO_AD_UNIT_ID");
		mZaprVideoAd.setAdServerUrl(ZAPR_AD_SERVER_URL);
		mZaprVideoAd.setMaxDuration(300); // sets the maximum duration of the Ad you're interested in getting
		mZaprVideoAd.setMinDuration(5); // sets the minimum duration of the Ad you're interested in getting
		// First load; the ZAPR slot counts as unavailable until the listener reports onAdReady.
		mZaprVideoAd.loadAd();
		isZaprVidAvailable=false;
		TdHelper.doEventPostAds("video", "none", "zapr", "requested", location);
	}
	public static void onResume(){
		
	}
	public static void onPause(){
		
	}
	public static void onDestroy() {
		// Guards against init() having skipped Zapr setup.
		if(mZaprVideoAd!=null)	mZaprVideoAd.destroy();
	}
	public static void MYLOG(String msg){
		MyConstants.MyDebug("IncentVidHelper", msg);
	}
	/**
	 * Fills the config, registers the delegate and only then calls initTellalin, so the first
	 * cache request is made from onTellalinInitialised.
	 */
	private static void setUpTellalin() {
	    /* Set Application ID */
	    tellalinConfig.setApplicationId(MyConstants.GET_MY_TELLALIN_APP_ID());
	    /* Set Security Key */
	    tellalinConfig.setSecurityKey(MyConstants.GET_MY_TELLALIN_SEC_KEY());
	    /* Set IntegrationType */
	    tellalinConfig.setIntegrationType(PokktIntegrationType.INTEGRATION_TYPE_ALL);
	    /*Set thirdparty User ID */
	    tellalinConfig.setThirdPartyUserId("123456");

	    /* Disable debug messages and toasts */
	    
	    TellalinManager.setDebug(AppActivity.getInstance(),false);

	    /* Initialize the Ad Delegates */
	    TellalinManager.setAdDelegate(new AdCampaignDelegate() {

	      @Override
	      public void onTellalinInitialised(boolean b) {
	        MYLOG("tellalin:onTellalinInitialised b=" + b);
	        isPokketAvilable=false;
	        if (b) {
	        	// Uses the same skip, skip-time and back-button settings that playIncentVideo()
	        	// uses to show the ad.
	        	AdConfig adConfig = new AdConfig("screen", true);
	            adConfig.setShouldAllowSkip(true);
	            adConfig.setDefaultSkipTime(10);
	            adConfig.setBackButtonDisabled(true);
	            TellalinManager.cacheAd(AppActivity.getInstance(), adConfig);
	        	TdHelper.doEventPostAds("video", "none", "tellalin", "requested", location);
	        }
	      }

	      @Override
	      public void onAdCachingCompleted(AdConfig adConfig,float v) {
	        MYLOG("tellalin:onAdCachingCompleted");
	        // Only a completed cache marks the SHOW_TELLALIN slot usable; a failed one clears it
	        // below.
	        isPokketAvilable=true;
    			TdHelper.doEventPostAds("video", "none", "tellalin", "cached", location);
	      }

	      @Override
	      public void onAdCachingFailed(AdConfig adConfig,String s) {
	        MYLOG("tellalin:onAdCachingFailed s=" + s);
	        isPokketAvilable=false;
				TdHelper.doEventPostAds("video", "none", "tellalin", "error", location);
	      }

	      @Override
	      public void onAdClosed(AdConfig adConfig,boolean b) {
	    	  MYLOG("tellalin:onAdClosed b=" + b);
		  // Advances the rotation on every close, whether or not onAdGratified paid a reward, then
		  // clears the flag and caches the next ad with the config just shown.
		  updateVidIndex();;
	      isPokketAvilable=false;
		  TellalinManager.cacheAd(AppActivity.getInstance(), adConfig);
			TdHelper.doEventPostAds("video", "none", "tellalin", "requested", location);
	          TdHelper.doEventPostAds("video", "none", "tellalin", "close", location);
	      }

	      @Override
	      public void onAdCompleted(AdConfig adConfig) {
	        MYLOG("tellalin:onAdCompleted");
	      }

	      @Override
	      public void onAdDisplayed(AdConfig adConfig) {
	        MYLOG("tellalin:onAdDisplayed");
	        TdHelper.doEventPostAds("video", "none", "tellalin", "start", location);
	      }

	      @Override
	      public void onAdGratified(AdConfig adConfig, float v) {
	        // The tellalin reward is paid here, on gratification, not when the ad is closed.
	        AppActivity.LogEventsWithEventParam("CBJR", "Video Played", "");
	        AppActivity.LogEventsWithEventParam("TELLALIN", "VideoEvent", "Played");
	    	AppActivity.onIncentVideoPlayed();
	    	AppActivity.LogEventsWithEvent("VID_REWARDED_TELLALIN");
	        TdHelper.doEventPostAds("video", "none", "tellalin", "complete", location);
	        MYLOG("tellalin:onAdGratified");
	      }

	      @Override
	      public void onAdSkipped(AdConfig adConfig) {
	    	  MYLOG("tellalin:onAdSkipped");
	          TdHelper.doEventPostAds("video", "none", "tellalin", "skipped", location);
	      }

	        @Override
	      public void onAdAvailabilityStatus(AdConfig adConfig,boolean b) {
	        MYLOG("tellalin:onAdAvailabilityStatus b=" + b);
	      }
	     
	    });

	    /* Now initialise the SDK */
	    TellalinManager.initTellalin(AppActivity.getInstance(), tellalinConfig);
	  }
	public static void updateVidIndex(){
		// With curr_vidIndex 4 and MAX_VIDINDEX 5 the next scan starts at (4+1)%5 = 0; if no slot
		// was picked, the start stays where it was.
		if(curr_vidIndex!=VID_NONE) start_vidIndex=(curr_vidIndex+1)%MAX_VIDINDEX;
		MYLOG("updateVidIndex="+curr_vidIndex+" next scan from "+start_vidIndex);
	}
	/**
	 * Relies on curr_vidIndex from the most recent isVideoAvailable() call; this method does not
	 * rescan.
	 */
	public static void playIncentVideo(String callfrom){
		if(!MyConstants.IS_INCENT_ON()) return;
		// SHOW_UNITY is the only slot allowed to play offline, matching isGivenVideoAvailable(),
		// where only the unity check does not require the network.
		if(!AppActivity.isNetworkAvailableNow() && curr_vidIndex!=SHOW_UNITY){
			AppActivity.showToastMsg("Network Error");
			return;
		}
		// location is set only after the switch and network checks pass, so refused calls leave
		// the previous tag in place.
		location=callfrom;
		MYLOG("playIncentVideo "+curr_vidIndex);
 		if(curr_vidIndex==VID_NONE) return;
 		String placement="_"+callfrom;
 		// Branches are tested in this order and the first matching constant decides; a
 		// curr_vidIndex matching none of them does nothing.
 		if(curr_vidIndex==SHOW_TELLALIN){	
 			TdHelper.doEventPostAds("video", "none", "tellalin", "play", location);
 			AdConfig adConfig = new AdConfig("screen", true);
            adConfig.setShouldAllowSkip(true);
            adConfig.setDefaultSkipTime(10);
            adConfig.setBackButtonDisabled(true);
 			TellalinManager.showAd(AppActivity.getInstance(), adConfig);
 		}
 		else if(curr_vidIndex==SHOW_VMAX){	
 			TdHelper.doEventPostAds("video", "none", "vmax", "play", location);
 			// If AdHelper has no video ad object, the play event is still logged but nothing is
 			// shown.
 			if (AdHelper.nordedexVideoAds != null) {
 				AdHelper.nordedexVideoAds.show();
 			}
 		}
 		else if(curr_vidIndex==SHOW_79){	
 			TdHelper.doEventPostAds("video", "none", "79", "play", location);
 			AlbeRenAdHelper.showAd("video");
 			AppActivity.LogEventsWithEvent("VID_PLAY_79");
 		}
 		else if(curr_vidIndex==SHOW_UNITY){
 			UnityAdsHelper.showVideo();
 		}
 		else if(curr_vidIndex==SHOW_ZAPR){
 			TdHelper.doEventPostAds("video", "none", "zapr", "play", location);
 			mZaprVideoAd.showVideoAd();
 			AppActivity.LogEventsWithEvent("VID_PLAY_ZAPR");
 		}
	}
	
	/**
	 * Each slot needs its feature switch, and every slot except SHOW_UNITY also needs the network;
	 * a vIndex matching no slot gives false.
	 */
	public static boolean isGivenVideoAvailable(int vIndex){
		boolean status=false;
		if(vIndex==SHOW_TELLALIN && MyConstants.IS_INCENTPOKKT_ON() && AppActivity.isNetworkAvailableNow()){
			status=isPokketAvilable;
		}
		else if(vIndex==SHOW_79 && MyConstants.IS_INCENT79_ON() && AppActivity.isNetworkAvailableNow()){
			status=AlbeRenAdHelper.isAdReady("video");
		}
		else if(vIndex==SHOW_VMAX && MyConstants.IS_VMAXVID_ON() && AppActivity.isNetworkAvailableNow()){
			status=IncentiveVideoAd.isVmaxVideoReady;
		}
		else if(vIndex==SHOW_UNITY && MyConstants.IS_UNITY_VID_ON()){
			status=UnityAdsHelper.isReady();
		}
		else if(vIndex==SHOW_ZAPR && MyConstants.IS_ZAPRVID_ON() && AppActivity.isNetworkAvailableNow()){
			status=isZaprVidAvailable;
		}
		return status;
	}
	public static boolean isVideoAvailable(){
		boolean status=false;
		if(! MyConstants.IS_INCENT_ON()) return status;
		String msg="status: ";
		boolean slotReady=false;
		// The slot is reset to VID_NONE and then set to the first slot with an ad ready, counting
		// from start_vidIndex and wrapping round, so after a play the next network comes first.
		curr_vidIndex=VID_NONE;
		// With start_vidIndex 3 and MAX_VIDINDEX 5 the slots are checked in the order 3, 4, 0, 1,
		// 2.
		for(int k=0;k<MAX_VIDINDEX;k++){
			int i=(start_vidIndex+k)%MAX_VIDINDEX;
			slotReady=isGivenVideoAvailable(i);
			if (slotReady && curr_vidIndex==VID_NONE) {
				curr_vidIndex = i;
				// Debug devices keep scanning so the status dialog lists every slot; elsewhere the
				// loop stops at the first ready slot before adding it to msg.
				if (!MyConstants.bDebugDevice)
					break;
			}
			if(i==SHOW_79){
				msg += " 79=" + slotReady;
			}
			else if(i==SHOW_TELLALIN){
				msg += " TELLALIN=" + slotReady;
			}
			else if(i==SHOW_VMAX){
				msg += " VMAX=" + slotReady;
			}
			else if(i==SHOW_UNITY){
				msg += " UNITY=" + slotReady;
			}
			else if(i==SHOW_ZAPR){
				msg += " ZAPR=" + slotReady;
			}
		}
		MYLOG(msg);
		if(MyConstants.bDebugDevice) AppActivity.showDialoueWithOk("Video Status",msg);
		// True exactly when some slot was ready during this scan.
		status=(curr_vidIndex==VID_NONE)?false:true;
		return status;
	}
	
}
