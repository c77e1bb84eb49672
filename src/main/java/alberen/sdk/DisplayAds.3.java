package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Timer;

import alberen.sdk.mraid.CustomView;

public class DisplayAds extends Activity implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {

	Timer timerKeepingSplashVisible;
	
	static String strClickURL;
	public static String strBFound = "";
	static String strSLogURL;
	
	public static String strBId = "";
	public static String strZId;
	static String strBPath = "";
	static String strCTrackURL;
	static String strBannerType = "";
	static String strDownloadUrl = "";
	static String strVdTURL="";
	static String strVdSTURL="";
	static String strVdFTURL="";
	static String strVdSdTURL="";
	static String strVdMTURL="";
	static String strVdCTURL="";
	
	static String campinlocalpath50 = "";
	static String campinlocalpath250 = "";
	static String contenttype50 = "";
	static String contenttype250 = "";
	static String campainName = "";
	
	static boolean isSkipButton = false; 
	public static String strLogURL = "";
	
	RelativeLayout relLayout ;        
 	RelativeLayout.LayoutParams adViewLayout; 
 	
 	ImageView logoTL = null;
 	ImageView logoTR = null;
 	ImageView logoTC = null;
 	
 	ImageView logoBR = null;
 	ImageView logoBL = null;
 	ImageView logoBC = null;
 	
 	
	boolean boolMovedToNextActivity;
	public static int iKeepingSplashVisibleTimeOut = 0;
	
	
	public static int iDisplaySkipButtonOnVideoAfterPeriod=0;	
	
	public static double VideoViewedPercentage = 0;
	static boolean boolLookingForSplash = false;
	public static String strLocBanner = "";
	
	boolean backPress;
	public static boolean onBackPress = false;
	
	ImageView imgCPort = null;
	ImageView imgCland	=null;
	
	Button btnCPort = null;
	Button btnLLand = null;
	
	public static boolean isExpanded=false;
	
	CustomView mraidView = null;
	
	int iTimeOut = 0;
	
	public static String strSingleTBannerHieght = "";
	
	/**
	 * Copies the current BannerDetail into the static fields read by the display and tracking
	 * code. Any failure is swallowed, leaving earlier values in place.
	 */
	private void getBannerInfo()
	{
		try 
		{
			strClickURL = BannerDetail.getInstance().getClickUrl();         //Click Url			
			strSLogURL = BannerDetail.getInstance().getLogUrl();                     //Log URL 
			strBPath = BannerDetail.getInstance().getBannerPath();	//Banner Path			
			strCTrackURL = BannerDetail.getInstance().getClickTrackUrl();          //Click tracking Url			
			strDownloadUrl = BannerDetail.getInstance().getDownloadUrl();			
			strVdTURL = BannerDetail.getInstance().getVideoTackUrl();			
			strVdSTURL = BannerDetail.getInstance().getVideoStartTackUrl();		
			strVdFTURL = BannerDetail.getInstance().getVideoFirstTackUrl();		
			strVdSdTURL = BannerDetail.getInstance().getVideoSecondTackUrl();	
			strVdMTURL = BannerDetail.getInstance().getVideoMidTackUrl();		
			strVdCTURL = BannerDetail.getInstance().getVideoCompleteTackUrl();	
			
			strBId = BannerDetail.getInstance().getBannerId();
			strZId = BannerDetail.getInstance().getZoneId();
			strBFound = BannerDetail.getInstance().getBannerType();
			campinlocalpath50 = BannerDetail.getInstance().getCanpainPath50();
			campinlocalpath250 = BannerDetail.getInstance().getCanpainPath250();			
			contenttype50 = BannerDetail.getInstance().getCanpainType50();
			contenttype250 = BannerDetail.getInstance().getCanpainType250();			
			campainName = BannerDetail.getInstance().getCanpainName();			
			
			// A developer-set close time other than "0" overrides the server's skip time for this
			// ad only; the reset below makes the next ad fall back to the server value.
			if (AlberenConstants.strAdToCloseByDeveloper.equalsIgnoreCase("0")) 
			{
				AlberenConstants.strAdToCloseAfter = BannerDetail.getInstance().getBannerSkipTime();
			}
			else 
			{
				AlberenConstants.strAdToCloseAfter = AlberenConstants.strAdToCloseByDeveloper;
			}
			
			AlberenConstants.strAdToCloseByDeveloper = "0";
				
			AlberenConstants.strSkipText = BannerDetail.getInstance().getBannerSkipText();
			
			
			AlberenConstants.clickDelayTime = BannerDetail.getInstance().getBannerClickTime();
			// The download URL doubles as the banner type, so a ".zip" download later routes the
			// ad to the mraid path.
			strBannerType = strDownloadUrl;
			
			// "-1" means the developer set no skip delay. The server cross time is used when
			// present, otherwise the default. A non-numeric value throws and skips everything
			// after it in this method.
			if (AlberenConstants.strSkipButtonByDeveloper.equalsIgnoreCase("-1")) 
			{
				if (BannerDetail.getInstance().getCrossTime() == null || BannerDetail.getInstance().getCrossTime().equalsIgnoreCase("")) 
				{
					iDisplaySkipButtonOnVideoAfterPeriod = Integer.parseInt(AlberenConstants.strSkipToAppearAfter);
				}
				else
				{
					iDisplaySkipButtonOnVideoAfterPeriod = Integer.parseInt(BannerDetail.getInstance().getCrossTime());
				}
			}
			else
			{
				iDisplaySkipButtonOnVideoAfterPeriod = Integer.parseInt(AlberenConstants.strSkipButtonByDeveloper);							
			}
			
			// Reset so a developer skip delay applies to one ad only.
			AlberenConstants.strSkipButtonByDeveloper = "-1";	
			
			initializelocalVariables();
			
		} 
		catch (Exception e) 
		{
			
		}
		
		
	}
	
	@Override
	public void onBackPressed() 
	{
		try 
		{
			boolean isExternalIntersitial=false;
			onBackPress = true;
			backPress = true;
			sutdownRemaining();
			
				if(AlberenConstants.strMidInterstitial.equalsIgnoreCase("1"))
				AlberenAdSDK.OnVideoChecked("adcl");
			
			if(DisplayAds.VideoViewedPercentage > 0 )
			{
				// Rounds down to a whole quarter before tracking. For example, 62.5% becomes 2
				// quarters and reports 50%.
				int quarters = (int) (DisplayAds.VideoViewedPercentage/25);
				sendVastTracking((double)(quarters*25));
			}
			
			
			// Returns to the host's first activity only when its stored class path looks real
			// (more than 5 characters). The flags are cleared so this does not repeat.
			if(AlberenConstants.strMidInterstitial.equalsIgnoreCase("1"))
			{
				if(AlberenConstants.strFirstActivityPath.length() > 5)
				{
					isExternalIntersitial=true;
					AlberenConstants.strMidInterstitial = "0";
					onBackPress = false;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() 
						{
							if (relLayout != null) 
							{
								relLayout.removeAllViews();
								relLayout.invalidate();							
							}
						}
					});
				}
			}
		
				if(isExternalIntersitial)
				{
					try 
					{
						Intent intent = new Intent();	                     
				    	intent.setClassName(getApplicationContext(), AlberenConstants.strFirstActivityPath);
				    	startActivity(intent);
					} 
					catch (Exception e) 
					{
						DebugTrack.SendExceptionReport(e.toString(),"onBackPressed()","", "", "", "", "DisplayAds",0);
						finish();
					}
				}
						
			 finish();			
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"onBackPressed()","", "", "", "", "DisplayAds",0);
		}
		
		// Runs even when the steps above threw, so the activity still leaves.
		super.onBackPressed();
		
	}
	
	
	@Override
	@SuppressLint("HandlerLeak")
	public void onDestroy() 
	{
		super.onDestroy();		
		try 
		{
			Log.e("onDestroy","onDestroy");
			
			AlberenConstants.isCacheTimerRunning = false;
			if (timerKeepingSplashVisible != null) 
			{
				// Pushes the counter past the keep-visible timeout before cancelling, so any tick
				// already running sees the time as expired.
				iTimeOut = iKeepingSplashVisibleTimeOut+10;
				
				timerKeepingSplashVisible.cancel();
				timerKeepingSplashVisible.purge();
				timerKeepingSplashVisible = null;				
			}
			
			// Shared SDK state and the database are torn down only when this screen is not handing
			// over to a following activity.
			if(boolMovedToNextActivity == false) 
			{				
				boolMovedToNextActivity = false;
				AlberenConstants.boolStarted = false;
				Database.closeDB();
				boolLookingForSplash = false;			
				
			}
			
			
			//Remove Cource File Array
			CreativeCaching.arrayofSongs.clear();
		} 
		catch (Exception e) 
		{
			DebugTrack.SendExceptionReport(e.toString(),"onDestroy()","", "", "", "", "DisplayAds",0);
  					
		}		
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		Log.e("onStop","onStop");
	}
	
	/**
	 * Displays the current banner according to its type (video, interstitial/image/html or mraid).
	 */
	@SuppressWarnings("unused")
	public void displayBanner(String clUrl) 
	{
		try 
		{
			if (relLayout != null) 
             {
                relLayout.removeAllViews();
                relLayout.invalidate();							
            }
			isExpanded=false;
			// A zip creative that is not a video is shown as mraid.
			if (strBannerType.indexOf(".zip") > -1 && strBFound.indexOf("video") <= -1) 
			{
				strBFound = "mraid";			
			}
			
			if (strBFound.equalsIgnoreCase("video")) 
			{
				// Ids of one character or less, including empty ids, are not counted.
				if (strBId.length() > 1) 
				{
					Database.getInstance().updateBannerCounter(strBId);
				}				
				SessionManager.saveUserDayCapping();    // Save Session And DayCapping When Interstitial Open
				SessionManager.saveUserSessionCapping();
				displayVideo();
			
			}
			else if(strBFound.equalsIgnoreCase("interstitial") || strBFound.equalsIgnoreCase("image") || strBFound.equalsIgnoreCase("html"))
			{
				if (strBId.length() > 1) 
				{
					Database.getInstance().updateBannerCounter(strBId);
				}				
				SessionManager.saveUserDayCapping();    // Save Session And DayCapping When Interstitial Open
				SessionManager.saveUserSessionCapping();
				
				  // One host package skips the interstitial and goes straight to the next
				  // activity.
				  if (!Parameter.getInstance().getPackageName(AlberenConstants.appContext).equalsIgnoreCase("com.gaana")) 
					  displayInterstitial(clUrl);
					else 
						launchNextActivity(20);				
			}
			else if (strBFound.equalsIgnoreCase("")) 
			{
				// Data Not Found from Urls
				try
				{
				if (AlberenConstants.isFailureTrackingActive) 
					DebugTrack.SendFailureReport();
				}
				catch (Exception e) {
				}
				launchNextActivity(20);
			}
		} 
		catch (Exception e) 
		{
			DebugTrack.SendExceptionReport(e.toString(),"displayBanner()","", "", "", "", "DisplayAds",0);
		}
		
		// This sits outside the try, so an mraid type set above is still shown even if an earlier
		// step threw.
		if(strBFound.equalsIgnoreCase("mraid"))	
		{	
			// A value of 1 means an mraid banner is already displayed; in that case this one is
			// marked 10 and skipped. The check keeps the view from being built twice.
			if(CustomView.isDisplayBanners != 1)
			{
			CustomView.isDisplayBanners = 1;
			 if (strBId.length() > 1) 
				{
					Database.getInstance().updateBannerCounter(strBId);
				}
			 
			 if(strBPath.contains("file://")) 
			 {
				 strBPath = strBPath +"mraid/index.html";
			 } 
			 else 
			 {
				 strBPath = "file://" + strBPath +"mraid/index.html";
			 }		
				 
			 File file = new File(strBPath.replace("file://", "").intern());	
			 
			 // The previous mraid view is released before it is replaced.
			 if (mraidView != null) 
			 {
				mraidView.removeAllview();	
			 }
			 
			 mraidView = new CustomView(DisplayAds.this, strBPath);
			 displayMraid(mraidView);
			}else{
				CustomView.isDisplayBanners = 10;
				launchNextActivity(20);
			}
		}
			
	}

	private void displayMraid(final View v)
	{
		// Keeps the screen 5 seconds longer than the close time. For example, a close time of
		// "10000" gives 15000.
		iKeepingSplashVisibleTimeOut = (Integer.parseInt(AlberenConstants.strAdToCloseAfter))+5000;
		strLogURL = strSLogURL;
		
		if(AlberenConstants.isNetworkAvailable(AlberenConstants.appContext))
		{
			TrackingProcessor logProcessor = new TrackingProcessor(strLogURL,"Log",strLocBanner);
			TrackingPool.getExecutorThread().execute(logProcessor);
		}
		try {
			//If height is less than 200 then Pass Small for Log else large 
			if(Integer.parseInt(strSingleTBannerHieght) < 200)
			{
				sendMraidTracking(AlberenConstants.mSmallView,strLocBanner,AlberenConstants.mSmallViewUnique,strLogURL);
			}	
			else
			{
				sendMraidTracking(AlberenConstants.mLargeView,strLocBanner,AlberenConstants.mLargeViewUnique,strLogURL);
			}
		
		} catch (Exception e) {
		}
		
		 // Only one timer is created per screen. It ticks every 100 ms, starting at once.
		 if (timerKeepingSplashVisible == null) 
		 {
		  try 
		  {
		   timerKeepingSplashVisible = new Timer();
		   timerKeepingSplashVisible.scheduleAtFixedRate(new TimerKeepingSplashVisible(), 0, 100);
		  } 
		  catch (Exception e) 
		  {
		   DebugTrack.SendExceptionReport(e.toString(),"displayInterstitial()","", "", "", "", "DisplayAds",0);
		  }
		  
		 }
		 
		 v.setLayoutParams(adViewLayout);
		 v.setId(4);
				
		relLayout.addView(v);
		
		// Either the skip buttons or the close images are added, never both. For "banner" ad types
		// the portrait control stays hidden.
		if (isSkipButton) 
		{
 			relLayout.addView(btnCPort);
 			relLayout.addView(btnLLand);
 			
 			if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) 
			{
 				btnCPort.setVisibility(View.GONE);
			}
			else
			{
				btnCPort.setVisibility(View.VISIBLE);	
			}
		}
		else 
		{
 			relLayout.addView(imgCPort);
 			relLayout.addView(imgCland);
 			
 			if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) 
			{
 				imgCPort.setVisibility(View.GONE);
			}
			else
			{
				imgCPort.setVisibility(View.VISIBLE);	
			}
		}
		

		// All six logo views are added. Which one shows is picked by position next; an unknown
		// position leaves their visibility unchanged.
		relLayout.addView(logoTL);
		relLayout.addView(logoTR);
		relLayout.addView(logoTC);
		relLayout.addView(logoBL);
		relLayout.addView(logoBC);
		relLayout.addView(logoBR);					
		
		try 
		{
			if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topleft")) 
			{
				logIconVisivility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
			}
			else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topcenter")) 
			{
				logIconVisivility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
			}
			else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")) 
			{
				logIconVisivility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
			}
			else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft")) 
			{
				logIconVisivility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
			}
			else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomcenter")) 
			{
				logIconVisivility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
			}
			else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomright")) 
			{
				logIconVisivility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
			}
			
			// Set last, after every child view has been added.
			setContentView(relLayout);
		} catch (Exception e) {
			
		}
	}
    
}
