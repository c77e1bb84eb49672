package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Timer;

import alberen.sdk.mraid.CustomView;

public class DisplayAds extends Activity implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener{

	public static String strZId;
	static String strDownloadUrl="",mtpleVdUrl="";
	static String strVdSTURL="", strVdFTURL="", strVdSdTURL="", strVdMTURL="", strVdCTURL="";			
	static String campinlocalpath50="",campinlocalpath250="";
	static String contenttype50="",contenttype250="", campainName="";
	public static String strLogURL="";
	static String strSLogURL,strClickURL,strCTrackURL;
	boolean boolPrepared,boolSkipButtonClicked;	
	public static int iKeepingSplashVisibleTimeOut=0;
	public static double VideoViewedPercentage=0.0;
	static boolean boolStartQuartileStatusSend=false;
	static boolean boolSecondQuartileStatusSend=false;
	static boolean boolthirdQuartileStatusSend=false;
	static boolean boolFourthQuartileStatusSend=false;
	static boolean boolFifthQuartileStatusSend=false;
	boolean boolVideoRunCompleted;
	String strCurrentClickURL, strCurrentClickTrackURL;
	boolean click = false;
	boolean boolRunning;
  	View v;
Button btnLLand,btnCPort;
ImageView imgCPort,imgCland;
    Timer timerKeepingSplashVisible;
    int iTimeOut;
    public static String strLocBanner="";
    MediaPlayer mpevent;
    boolean flagmute;
    Context mContext;
    
    String twentyfive,fifty,seventyfive, hundred;
    
    CustomView mraidView;
    private String uniqueNumber;
	static boolean isSkipButton=false;	
    boolean isNativeAd;
    public ViewGroup customLayout;

    
    /**
     * Each threshold fires at most once per ad because its static flag is set before the UI post;
     * since the flags are static they persist across instances until reset elsewhere. If
     * runOnUiThread throws, the same tracking runs inline on the calling thread instead.
     */
    void sendVastTracking(final Double VideoViewedPercentage){

    	try{
    		if (!boolStartQuartileStatusSend && VideoViewedPercentage > AlberenConstants.iStartVideoValue) {
    			boolStartQuartileStatusSend = true;
    			try{
    				runOnUiThread(new Runnable() {
     					@Override
    					public void run() {
    						AlberenAdSDK.OnVideoChecked("vs");
    						sendVideoViewedSlotUrls(1);
    					}
    				});
    	    	}catch(Exception e){
    	    		DebugTrack.SendExceptionReport(e.toString(), "sendVideoStatusOnRuntime()", "", "", "", "", "DisplayAds", 0);
    	    		AlberenAdSDK.OnVideoChecked("vs");
    	    		sendVideoViewedSlotUrls(1);
    	    	}
    		} 

    		if (!boolSecondQuartileStatusSend &&VideoViewedPercentage > AlberenConstants.iFirstVideoValue) {
    			boolSecondQuartileStatusSend = true;
    			try{
    				runOnUiThread(new Runnable() {
     					@Override
    					public void run() {
    						AlberenAdSDK.OnVideoChecked("v25");
    						sendVideoViewedSlotUrls(2);
    					}
    				});
    	    	}catch(Exception e){
    	    		DebugTrack.SendExceptionReport(e.toString(), "sendVideoStatusOnRuntime()", "", "", "", "", "DisplayAds", 0);
    	    		AlberenAdSDK.OnVideoChecked("v25");
    	    		sendVideoViewedSlotUrls(2);
    	    	}
    		}

    		if (!boolthirdQuartileStatusSend &&VideoViewedPercentage > AlberenConstants.iSecondVideoValue) {
    			boolthirdQuartileStatusSend = true;
    			try{
    				runOnUiThread(new Runnable() {
     					@Override
    					public void run() {
    						AlberenAdSDK.OnVideoChecked("v50");
    						sendVideoViewedSlotUrls(3);
    					}
    				});
    	    	}catch(Exception e){
    	    		DebugTrack.SendExceptionReport(e.toString(), "sendVideoStatusOnRuntime()", "", "", "", "", "DisplayAds", 0);
    	    		AlberenAdSDK.OnVideoChecked("v50");
    	    		sendVideoViewedSlotUrls(3);
    	    	}
    		}

    		if (!boolFourthQuartileStatusSend && VideoViewedPercentage > AlberenConstants.iThirdVideoValue) {
    			boolFourthQuartileStatusSend = true;
    			try{
    				runOnUiThread(new Runnable() {
     					@Override
    					public void run() {
    						AlberenAdSDK.OnVideoChecked("v75");
    						sendVideoViewedSlotUrls(4);
    					}
    				});
    	    	}catch(Exception e){
    	    		DebugTrack.SendExceptionReport(e.toString(), "sendVideoStatusOnRuntime()", "", "", "", "", "DisplayAds", 0);
    	    		AlberenAdSDK.OnVideoChecked("v75");
    	    		sendVideoViewedSlotUrls(4);
    	    	}
    		}

    		// The final threshold also ends playback state: boolRunning is cleared before posting
    		// so the progress loop stops reporting.
    		if (!boolFifthQuartileStatusSend && VideoViewedPercentage > AlberenConstants.iFinalVideoValue) {
    			boolFifthQuartileStatusSend = true;
    				boolRunning = false;

    				try{
    					runOnUiThread(new Runnable() {
     					@Override
    						public void run() {
     						// Native ads are hosted inside customLayout, so the views are removed
     						// and the logo position saved before the ad is restored, then the
     						// temporary copy is emptied.
     						if(isNativeAd){
     							customLayout.removeAllViews();
     							AlberenConstants.strLogoPosition=AlberenConstants.strLogoPositionTempNative;
     	    					AlberenConstants.strLogoPositionTempNative="";
     						}
     						sutdownRemaining();
     						initCBanner();
     						AlberenAdSDK.OnVideoChecked("vc");
     						sendVideoViewedSlotUrls(5);
    					}
    					
    					});	
    				}catch(Exception e){
    					// Fallback order differs from the posted block: here the banner fields are
    					// reset and tracking sent before sutdownRemaining runs.
    					DebugTrack.SendExceptionReport(e.toString(), "sendVideoStatusOnRuntime()", "", "", "", "", "DisplayAds", 0);
    					initCBanner();
    					AlberenAdSDK.OnVideoChecked("vc");
						sendVideoViewedSlotUrls(5);
						sutdownRemaining();
}
			}
    		
    		// These redirect targets are checked on every progress update, not only once, so a
    		// non-null value relaunches its component each call.
    		if(twentyfive != null){
    	    	StringTokenizer st2 = new StringTokenizer(twentyfive, "|");
    			newNextActivity(st2);
    		}
    		
    		if(fifty != null){
    			StringTokenizer st2 = new StringTokenizer(fifty, "|");
    			newNextActivity(st2);	
    		}
    		
    		if(seventyfive != null){
    			StringTokenizer st2 = new StringTokenizer(seventyfive, "|");
    			newNextActivity(st2);	
    		}
    		
    		if(hundred != null){
    			StringTokenizer st2 = new StringTokenizer(hundred, "|");
    			newNextActivity(st2);	
    		}
    	}
    	catch(Exception e){
    		DebugTrack.SendExceptionReport(e.toString(), "sendVideoStatusOnRuntime()", "", "", "", "", "DisplayAds", 0);
    	}
    }
    
    private void initCBanner(){
    	campinlocalpath50="";
	    campinlocalpath250="";
		contenttype50="";
	    contenttype250="";
	   campainName="";
    }
    /**
     * Expects a token sequence of at least a package name then an activity name; a missing token
     * throws NoSuchElementException, which the caller's catch reports. The component name is built
     * as "package.activity", e.g. tokens "com.a" and "Main" give "com.a.Main".
     */
    private void newNextActivity(StringTokenizer st2){
    	String packageName = st2.nextToken();
		String act = st2.nextToken();		
		String activity = packageName+".".concat(act);
 		launchComponent(packageName, activity);
    }
    
 // OnPreparedListener override
    public void onPrepared(MediaPlayer mp)
    {
    	// Kept so the mute icon handler can change the volume of the player that became ready.
    	mpevent = mp;
    	try{
    		// flagmute true shows the UnMute icon, i.e. the icon offers the opposite of the
    		// current state.
    		if(flagmute){
    			muteIcon(LogoDrawable.UnMute.decodeImage(mContext), true, 1);
    		}else{
    			muteIcon(LogoDrawable.Mute.decodeImage(mContext), false, 0);
    		}
    		boolPrepared=true;
    		// Resets the splash countdown and switches the log URL to the start log URL now that
    		// playback can begin.
    		iTimeOut=0;
    		strLogURL=strSLogURL;
    		
    		try{
    			// Only one kind of close control is used per ad: skip buttons are hidden when
    			// isSkipButton is set, close images otherwise. A null view here is ignored by the
    			// empty catch.
    			if(isSkipButton){
    				btnLLand.setVisibility(View.GONE);
    	    		btnCPort.setVisibility(View.GONE);	
    			}else{
    	    		imgCPort.setVisibility(View.GONE);
    	    		imgCland.setVisibility(View.GONE);
    			}
    		}catch(Exception e){}
    		
    		Delay_tvSkip();
    	}catch(Exception e){
    		DebugTrack.SendExceptionReport(e.toString(), "onPrepared", strDownloadUrl, AlberenConstants.strPublisherId, strZId, "", "DisplayAds", 2753);
    	}
    }
  
    private void setMuteFromServer(){
    	try {
			  // Server value "0" means start muted; any other value starts with sound. A null
			  // strmute throws and is reported, leaving flagmute unchanged.
			  if(AlberenConstants.strmute.equalsIgnoreCase("0")){
					flagmute=true;
				}else{
					flagmute=false;					
				}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "setMuteFromServer()", "", "", "", "", "DisplayAds", 0);
		}
    }
    
    /**
     * Handles the close controls for both orientations. The portrait branch also treats a null
     * content view like a web or text ad; the landscape branch does not.
     */
    public void onClick(View view){
    	try{
    		
    		if(view == imgCPort || view == btnCPort){
    			AlberenAdSDK.OnVideoChecked("adcl");
    			sutdownRemaining();
    			if(isNativeAd){
    				AlberenConstants.strLogoPosition=AlberenConstants.strLogoPositionTempNative;
					AlberenConstants.strLogoPositionTempNative="";
					initCBanner();
    				customLayout.removeAllViews();
    			}else{
    				if(v instanceof WebView || v instanceof TextView || v== null){
        				// Pushing iTimeOut past the limit makes the splash timer treat the wait as
        				// expired, so the next screen is not launched a second time by the timer.
        				if(timerKeepingSplashVisible!=null && iTimeOut<iKeepingSplashVisibleTimeOut){
        					iTimeOut=iKeepingSplashVisibleTimeOut+100;
        					boolSkipButtonClicked=true;
        				}
        			} else if(v instanceof VideoView && !boolVideoRunCompleted)
        				boolSkipButtonClicked=true;

        			// Only a skip that happened before the content finished launches the next
        			// activity; a video that already ran to completion leaves
        			// boolSkipButtonClicked false here.
        			if(boolSkipButtonClicked){
        				launchNextActivity(8); // When user wants to skip the interstitial splash and direct to the other application.
        				try{
        					if(timerKeepingSplashVisible!=null){
        						timerKeepingSplashVisible.cancel();
        						timerKeepingSplashVisible.purge();
        						timerKeepingSplashVisible=null;
        						iTimeOut=0;
        					}        					
        				}catch(Exception e){
        					DebugTrack.SendExceptionReport(e.toString(), "onClick()", "", "", "", "", "DisplayAds", 0);
        				}
        	
        				sutdownRemaining();
        				if(mraidView!=null)
        					sendMraidTracking(AlberenConstants.mClose,strLocBanner,uniqueNumber,strLogURL);
        			}                			
        		}
    		}else if(view == imgCland || view == btnLLand){

    			AlberenAdSDK.OnVideoChecked("adcl");
    			sutdownRemaining();
    			if(isNativeAd){
    				AlberenConstants.strLogoPosition=AlberenConstants.strLogoPositionTempNative;
					AlberenConstants.strLogoPositionTempNative="";
					initCBanner();
    				customLayout.removeAllViews();
    			}else{
    				if(v instanceof WebView || v instanceof TextView){
        				if(timerKeepingSplashVisible!=null && iTimeOut<iKeepingSplashVisibleTimeOut){
        					iTimeOut=iKeepingSplashVisibleTimeOut+100;
        					boolSkipButtonClicked=true;
        				}
        			} else if(v instanceof VideoView && !boolVideoRunCompleted)
        				boolSkipButtonClicked=true;

        			if(boolSkipButtonClicked){
        				launchNextActivity(8);     				
        				sutdownRemaining();
        			}
    			}
    		}
    		
    		// Pauses a web ad so it stops running scripts and media after closing, and drops the
    		// reference so later clicks skip this step.
    		if(v instanceof WebView){
    			((WebView)v).onPause();
    			v = null;
    		}
    	}catch(Exception e){
    		DebugTrack.SendExceptionReport(e.toString(), "onClick()", "", "", "", "", "DisplayAds", 0);
    	}
    }
   
    public void onCompletion(MediaPlayer mp){
       try{
    	   // Forcing 100 makes every threshold above it fire, so any quartile not yet reported is
    	   // sent before completion handling.
    	   VideoViewedPercentage=100;
    	   sendVastTracking(VideoViewedPercentage);
    	   boolRunning = false;
       		boolVideoRunCompleted=true;
       		sutdownRemaining();

       		// Skipping already launched the next activity from onClick, so completion launches it
       		// only when no skip happened.
       		if(!boolSkipButtonClicked){
       			launchNextActivity(9);
       			sutdownRemaining();
       		} 
       		
       		try{
       			if(isNativeAd){
	       				AlberenConstants.strLogoPosition=AlberenConstants.strLogoPositionTempNative;
						AlberenConstants.strLogoPositionTempNative="";
	       				customLayout.removeAllViews();
	    		}
       		}catch(Exception e){
       			DebugTrack.SendExceptionReport(e.toString(), "onCompletion()", "", "", "", "", "DisplayAds", 0);
       		}
       		
       }catch(Exception e){
       		DebugTrack.SendExceptionReport(e.toString(), "onCompletion()", "", "", "", "", "DisplayAds", 0);
       }
  }
    /**
     * Rounds to at most two decimals, e.g. 12.345 becomes 12.35 with the default HALF_EVEN mode on
     * a ...5 tie subject to binary representation. The result is parsed back with Double.valueOf,
     * so a locale using a comma decimal separator would throw NumberFormatException.
     */
    double RoundTo2Decimals(double val){
		DecimalFormat df2 = new DecimalFormat( "###.##");
		return Double.valueOf(df2.format(val));
	}
    
    /**
     * Slots 1 to 5 map to start, first, second, third quartile and completion URLs; any other slot
     * is ignored.
     */
    void sendVideoViewedSlotUrls(final int videoSlot){
    	switch (videoSlot) {
		    	case 1:
				try{
				sendMultipleVdTrackUrls(strVdSTURL);
			}catch(Exception e){
				DebugTrack.SendExceptionReport(e.toString(), "sendVideoViewedSlotUrls()", "", "", "", "", "DisplayAds", 0);
			}
			break;
			case 2:
				try{
				sendMultipleVdTrackUrls(strVdFTURL);
			}catch(Exception e){
				DebugTrack.SendExceptionReport(e.toString(), "sendVideoViewedSlotUrls()", "", "", "", "", "DisplayAds", 0);
			}
			break;
			case 3:
				try{
				sendMultipleVdTrackUrls(strVdSdTURL);
			}catch(Exception e){
				DebugTrack.SendExceptionReport(e.toString(), "sendVideoViewedSlotUrls()", "", "", "", "", "DisplayAds", 0);
			}			
			break;
			case 4:
				try{
				sendMultipleVdTrackUrls(strVdMTURL);
			}catch(Exception e){
				DebugTrack.SendExceptionReport(e.toString(), "sendVideoViewedSlotUrls()", "", "", "", "", "DisplayAds", 0);
			}			
			break;
			case 5:
				try{
				sendMultipleVdTrackUrls(strVdCTURL);
			}catch(Exception e){
				DebugTrack.SendExceptionReport(e.toString(), "sendVideoViewedSlotUrls()", "", "", "", "", "DisplayAds", 0);
			}			
			break;
			default:
			break;
		}
    }
    void sendMultipleVdTrackUrls(final String urlStr){
    	try{
        	AlberenConstants.isAudioAdStarted=false;
        	
        	if(!isNativeAd)
    			SessionManager.saveTimeInterval();
        	
    		mtpleVdUrl = urlStr;
    		// Tracking URLs are "|"-separated; entries "na" or empty are skipped, and nothing is
    		// sent while the network is unavailable.
    		String[] multipbleStr = urlStr.split("\\|");
    		for(int i=0;i<multipbleStr.length;i++){
    			if(AlberenConstants.isNetworkAvailable(AlberenConstants.appContext))
    			if(!multipbleStr[i].equalsIgnoreCase("na") && !multipbleStr[i].equalsIgnoreCase("")){
    				TrackingProcessor etp = new TrackingProcessor(multipbleStr[i], "VDTrack", strLocBanner);
              	  TrackingPool.getExecutorThread().execute(etp);
    			}
    		}
    	}catch(Exception e){
    		DebugTrack.SendExceptionReport(e.toString(), "sendMultipleVdTrackUrls()", "", "", "", "", "DisplayAds", 0);
    	}    	
    }
    public boolean onTouch(View v, MotionEvent event) {
		
			try {
				BannerDetail.getInstance().setPath50Banner("close");
				// A DOWN always counts as a click; an UP counts only if no click has been handled
				// yet. The touch is always consumed, even on error.
				if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP && !click)) {

					// The mraid class may be absent at runtime, so its missing definition is
					// caught and ignored.
					try {
						CustomView.isDisplayBanners = 10;
					} catch (NoClassDefFoundError e) {}

					// isClickDelay acts as a one-shot gate: it is cleared on the first accepted
					// click so rapid repeat touches do nothing until it is set again elsewhere.
					if (AlberenConstants.isClickDelay) {
						AlberenConstants.isClickDelay = false;

						click = true;

						AlberenAdSDK.OnVideoChecked("onAdClick");
						sutdownRemaining();
						
						Context contextClicked = v.getContext();

						if (strClickURL != null) {
							strCurrentClickURL = strClickURL;
						} else {
							strCurrentClickURL = "";
						}

						// A click track value of five characters or fewer is treated as empty. A
						// null strCTrackURL throws here and the whole click is silently dropped by
						// the outer catch.
						if (strCTrackURL.length() > 5) {
							strCurrentClickTrackURL = strCTrackURL;
							String[] multipleClickTrack = strCurrentClickTrackURL.split("\\|");
							
			    			for(int i=0;i<multipleClickTrack.length;i++){
			    					TrackingProcessor etp = new TrackingProcessor(multipleClickTrack[i], "ClickTrackURL", "");
			                  	  TrackingPool.getExecutorThread().execute(etp);
			    			}
			    			
						} else {
							strCurrentClickTrackURL = "";
						}

						if (!strCurrentClickURL.equalsIgnoreCase("") && !strCurrentClickURL.equalsIgnoreCase(" ")) {							
							
							if(timerKeepingSplashVisible!=null){
								timerKeepingSplashVisible.cancel();
								timerKeepingSplashVisible.purge();
								timerKeepingSplashVisible=null;
								iTimeOut=0;
							}
							
							// A URL of exactly two characters or one carrying the "oadest=__vid"
							// marker gets no click-through; the timer is still cancelled above.
							if (strCurrentClickURL.contains("oadest=__vid") || strCurrentClickURL.length() ==2) {
								// no click-through for these URLs
							} else if (strCurrentClickURL.contains("oadest")) {
								// Splits at the "oadest" marker so extra parameters can be
								// inserted just before it; extraParam is currently empty, so the
								// rebuilt URL equals the original.
								int pos = strCurrentClickURL.indexOf("oadest");
								String laststring = strCurrentClickURL.substring(pos);
								String firststring = strCurrentClickURL.substring(0, pos);
								
								String extraParam = "";
								callToAction(strCurrentClickURL, contextClicked, firststring
										+ extraParam + laststring);
							
							} else {
								// Proceed to click URL
								String finalStrCurrentClickURL = strCurrentClickURL;
								openInAppBrowser(contextClicked, finalStrCurrentClickURL);
							}
							
						}
						
						
					}
					return true;
				}
			} catch (Exception e) {}
			return true;
	}
    
    
    @SuppressLint("NewApi")
	private void callToAction(String strCurrentClickURL, Context contextClicked, String finalStrCurrentClickURL) {
	try{
		String nextActivitypath="";
		if(isNativeAd){
				AlberenConstants.strLogoPosition=AlberenConstants.strLogoPositionTempNative;
				AlberenConstants.strLogoPositionTempNative="";
    			customLayout.removeAllViews();
    			callAction(contextClicked, finalStrCurrentClickURL,nextActivitypath);
    	}else{
    		
    		// Pre and mid placements return to the first activity after the action; post
    		// placements return nowhere. Any other placement value leaves the path empty.
    		if (strLocBanner.equalsIgnoreCase("pre")) {
    			nextActivitypath=AlberenConstants.strFirstActivityPath;
    	      }
    	      if (strLocBanner.equalsIgnoreCase("mid")) {
    	    	  nextActivitypath=AlberenConstants.strFirstActivityPath;
    	      }
    	      if (strLocBanner.equalsIgnoreCase("post")) {
    	    	  nextActivitypath="";
    	      }
    		
    		callAction(contextClicked, finalStrCurrentClickURL,nextActivitypath);
    	}
	}catch(Exception e){
		// On failure the flow still moves on to the next screen so the user is not left on the ad.
		DebugTrack.SendExceptionReport(e.toString(), "callToAction()", "", "", "", "", "DisplayAds", 0);
		launchNextActivity(23);
	}
	}

}
