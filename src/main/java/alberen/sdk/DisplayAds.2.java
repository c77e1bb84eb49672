package alberen.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;

public class DisplayAds extends Activity implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener{
    static boolean isSkipButton = false;
    public static int iKeepingSplashVisibleTimeOut = 0;
    String bannerType;
    ScheduledExecutorService myScheduledExecutorService;
    public ViewGroup customLayout;
    ImageView imgCPort,imgCland ;
    Button btnCPort, btnLLand;
    RelativeLayout relLayout;
    RelativeLayout.LayoutParams xBtnLand,xBtnPart;
    RelativeLayout fRLBottom;
    RelativeLayout fRLTopPort ;
    RelativeLayout fRLTopLand ;
    RelativeLayout fRLBottomLand;
    ImageView logoTL;
    ImageView logoTC;
    ImageView logoTR;
    ImageView logoBL;
    ImageView logoBR;
    ImageView logoBC;
    static String strDownloadUrl = "";
    public static String strPubID ;
    public static String strZId ;
    View v;
    int videoCurrentPostion = 0,iTimeOut;
    Thread threadSendVideoTraking; 
    int videoHight;
    boolean boolSkipButtonClicked,boolVideoRunCompleted,boolRunning;
    Display mDisplay ;
    public static String strlocation;
    int hight;
    boolean Skipvalue,boolRunningAudio ;	
    boolean isNativeAd;
    Thread threadSendAudioTraking;
    int orientation;
    boolean customViewCalls;
    boolean playFromPrePost;
    boolean loadUiCheck;
    Timer timerKeepingSplashVisible;
    public static String strLocBanner = "";
    public static boolean onBackPress = false;
    ProgressDialog m_progressBar;
    boolean isNxtActivityLanch = true;
    boolean click = false;
    boolean backPress;
    
	private void crossButtonView(int closeButtonWidth, int closeButtonHight, boolean isImage) {
		// A skip button wraps its own text, while the image close control gets the fixed size
		// passed in.
		if (!isSkipButton) {
			xBtnPart = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHight);
		} else {
			xBtnPart = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		// The close control goes to the left when the logo is at top right, so the two do not
		// overlap. Native ads always put it on the right.
		if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topright") && !isNativeAd) {
			xBtnPart.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			xBtnPart.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		if (!isSkipButton) {
			xBtnLand = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHight);
		} else {
			xBtnLand = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topright") && !isNativeAd) {
			xBtnLand.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			xBtnLand.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		xBtnLand.setMargins(0, 0, 0, 0);

		if (isImage) {
			// The image close views both use the portrait params, while the buttons each get their
			// own orientation's params.
			imgCPort.setLayoutParams(xBtnPart);
			imgCPort.setOnClickListener(this);
			imgCland.setLayoutParams(xBtnPart);
			imgCland.setOnClickListener(this);
		} else {
			btnCPort.setLayoutParams(xBtnPart);
			btnCPort.setOnClickListener(this);

			btnLLand.setLayoutParams(xBtnLand);
			btnLLand.setOnClickListener(this);
		}
	}

    RelativeLayout.LayoutParams lpLogoTopL;
    RelativeLayout.LayoutParams lpLogoTopC;
    RelativeLayout.LayoutParams lpLogoTopR;

	private void logIconVisivility(int logoTL1, int logoTC1, int logoTR1, int logoBL1, int logoBR1, int logoBC1) {
		// Plain banners never show logos, whatever visibilities the caller passes.
		if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
			logoTL.setVisibility(View.GONE);
			logoTC.setVisibility(View.GONE);
			logoTR.setVisibility(View.GONE);
			logoBL.setVisibility(View.GONE);
			logoBR.setVisibility(View.GONE);
			logoBC.setVisibility(View.GONE);
		} else {
			logoTL.setVisibility(logoTL1);
			logoTC.setVisibility(logoTC1);
			logoTR.setVisibility(logoTR1);
			logoBL.setVisibility(logoBL1);
			logoBR.setVisibility(logoBR1);
			logoBC.setVisibility(logoBC1);
		}
	}

	private void setViewTheme(Context ct) {
		try {
			relLayout = new RelativeLayout(AlberenConstants.appContext);
			// strTheme, when it is "white" or "black", overrides strAjTheme. Any other value
			// leaves the previous strAjTheme in place, and any value except "1" gives the light
			// theme.
			if (AlberenConstants.strTheme.equalsIgnoreCase("white")) {
				AlberenConstants.strAjTheme = "0";
			}
			if (AlberenConstants.strTheme.equalsIgnoreCase("black")) {
				AlberenConstants.strAjTheme = "1";
			}
			if (AlberenConstants.strAjTheme.equalsIgnoreCase("1")) {
				logoDrawable(AlberenConstants.appContext);
				relLayout.setBackgroundColor(Color.BLACK);
				try {
					setTheme(android.R.style.Theme_Black_NoTitleBar);
				} catch (Exception ex) {
				}
			} else {
				logoDrawable(AlberenConstants.appContext);
				relLayout.setBackgroundColor(Color.WHITE);
				try {
					setTheme(android.R.style.Theme_Light_NoTitleBar);
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
			DebugTrack.SendExceptionReport(ex.toString(), "setViewTheme()", "", "", "","", "DisplayAds", 0);
		}
	}

	private void logoDrawable(Context ct) {
		// Only one kind of close control is built: buttons for skip mode, images otherwise. The
		// other pair stays unset, so code touching both kinds must tolerate that.
		if(isSkipButton){
			btnCPort = closeButton();
			btnLLand= closeButton();
		}else{
			imgCPort = closeButton(LogoDrawable.Close.decodeImage(ct));
			imgCland = closeButton(LogoDrawable.Close.decodeImage(ct));
		}
		logoTL = getButton(LogoDrawable.Logo.decodeImage(ct));
		logoTC = getButton(LogoDrawable.Logo.decodeImage(ct));
		logoTR = getButton(LogoDrawable.Logo.decodeImage(ct));
		logoBL = getButton(LogoDrawable.Logo.decodeImage(ct));
		logoBR = getButton(LogoDrawable.Logo.decodeImage(ct));
		logoBC = getButton(LogoDrawable.Logo.decodeImage(ct));
	}
    private void setBrightness() {
        try {	
		// The current brightness is saved before it is raised, which allows a later restore.
		// Writing system settings can throw without the required permission, and that is reported
		// rather than rethrown.
		AlberenConstants.screenBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        if (AlberenConstants.isBrightControl) {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100 + 25);	
        }}catch(Exception ex){
        	DebugTrack.SendExceptionReport(ex.toString(), "setBrightness()", "", "", "", "", "DisplayAds", 0);
        }    
    }
    
    Context mContext;
    Handler mHandler;

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			mDisplay = getWindowManager().getDefaultDisplay();
			if (!isNativeAd) {
				// Re-place the logos and the close button once the new layout has been measured.
				new Handler().postDelayed(new Thread() {
					@Override
					public void run() {
						try {
							if (!isNativeAd) {
								if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){ 
									// In portrait the video's width is compared with the display
									// width, and in landscape its height with the display height.
									// Because of this, videoHight and hight hold the same axis in
									// each orientation even though the names suggest height.
									videoHight = ((VideoView) v).getWidth();
									hight = mDisplay.getWidth();
								} else {
									videoHight = ((VideoView) v).getHeight();
									hight = mDisplay.getHeight();
								}
							}
							// Logo and close-button margins depend on the gap between screen
							// extent and video extent. With width 800, the threshold is (800 / 20)
							// * 3 = 120 px of free space. If the gap is larger, the overlays sit
							// at zero top margin. If it is smaller, they are pushed down by width
							// / 40 (20 px) and the landscape close button by width / 32 (25 px).
							if (hight - videoHight > (width / 20) * 3) {
								lpLogoTopL.setMargins(0, 0, 0, 0);
								lpLogoTopC.setMargins(0, 0, 0, 0);
								lpLogoTopR.setMargins(0, 0, 0, 0);
								xBtnLand.setMargins(0, 0, 0, 0);

								if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomright")) {
									// Bottom logo positions still push the landscape close button
									// down by width / 17. With width 680 that is 40 px, with a 10
									// px right margin.
									xBtnLand.setMargins(0, width / 17, 10, 0);
								}
							} else {
								lpLogoTopL.setMargins(0, width / 40, 0, 0);
								lpLogoTopC.setMargins(0, width / 40, 0, 0);
								lpLogoTopR.setMargins(0, width / 40, 0, 0);
								xBtnLand.setMargins(0, width / 32, 10, 0);
							}
						} catch (Exception ex) {
							DebugTrack.SendExceptionReport(ex.toString(), "onConfigurationChanged()", "",
									"", "", "", "DisplayAds", 0);
						}
					}
				}, 200);
			}

			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Full screen in landscape.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Close controls are shown only once Skipvalue is set. onResume clears it, so
				// after a resume they stay hidden until something sets it again. Only the control
				// for the current orientation becomes visible, and plain banners keep both hidden.
				if (Skipvalue) {
					if(isSkipButton){
						if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
							btnLLand.setVisibility(View.GONE);
							btnCPort.setVisibility(View.GONE);
						} else {
							btnLLand.setVisibility(View.VISIBLE);
							btnCPort.setVisibility(View.GONE);
						}
					}else{
						if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
							imgCland.setVisibility(View.GONE);
							imgCPort.setVisibility(View.GONE);
						} else {
							imgCland.setVisibility(View.VISIBLE);
							imgCPort.setVisibility(View.GONE);
						}
					}
				}
				if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topleft") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")) {
					footerLayoutVisivilty(View.GONE, View.VISIBLE, View.GONE, View.GONE);
				} else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomright")) {
					footerLayoutVisivilty(View.GONE, View.GONE, View.GONE, View.VISIBLE);
				}
			} else {
				// Leave full screen in portrait.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				if (Skipvalue) {
					if(isSkipButton){
						if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
							btnCPort.setVisibility(View.GONE);
							btnLLand.setVisibility(View.GONE);
						} else {
							btnCPort.setVisibility(View.VISIBLE);
							btnLLand.setVisibility(View.GONE);
						}
					} else {
						if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
							imgCPort.setVisibility(View.GONE);
							imgCland.setVisibility(View.GONE);
						} else {
							imgCPort.setVisibility(View.VISIBLE);
							imgCland.setVisibility(View.GONE);
						}
					}
				}
				if (fRLBottom != null)
					fRLBottom.setVisibility(View.VISIBLE);
				if (fRLBottomLand != null)
					fRLBottomLand.setVisibility(View.GONE);
				if (fRLTopPort != null)
					fRLTopPort.setVisibility(View.GONE);
				if (fRLTopLand != null)
					fRLTopLand.setVisibility(View.GONE);
			}
			// Native ads drop every close control unless native cross buttons are enabled or the
			// banner is a video. This runs after the orientation branches, so it overrides their
			// visibility choices. Only one pair of close controls was created in logoDrawable, and
			// setting visibility on the other pair throws, so this is wrapped in its own try
			// block.
			if ((isNativeAd) && !AlberenConstants.isNativeCrossButton && (!(bannerType.equalsIgnoreCase("video")))) {
				try {
					btnLLand.setVisibility(View.GONE);
					btnCPort.setVisibility(View.GONE);
					imgCland.setVisibility(View.GONE);
					imgCPort.setVisibility(View.GONE);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}

		} catch (Exception ex) {
			DebugTrack.SendExceptionReport(ex.toString(), "onConfigurationChanged()", "", "","", "", "DisplayAds", 0);
		}
	}

	@Override
	protected void onResume() {
		try {
			click = false;
			Skipvalue = false;
			// After a back press the video is not restarted on resume.
			if (!onBackPress) {
				try {
					if (v instanceof VideoView) {
						((VideoView) v).start();
					}
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(), "onResume()", "", "", "", "", "DisplayAds", 0);
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "onResume()", "", "", "", "", "DisplayAds", 0);
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// isVideoResume chooses between tearing the ad down on pause and only pausing it. In
			// the pause-only branch the video position is saved so onStart can seek back to it.
			if (!AlberenConstants.isVideoResume) {
				sutdownRemaining();
				AlberenAdSDK.OnVideoChecked("adcl");
				boolRunning = false;
				if (isNativeAd) {
					AlberenConstants.strLogoPosition = AlberenConstants.strLogoPositionTempNative;
					AlberenConstants.strLogoPositionTempNative = "";
					// Native ads restore the logo position that was saved aside, then clear the
					// container.
					initCBanner();
					customLayout.removeAllViews();
				} else {
					if (v instanceof WebView || v instanceof TextView) {
						if (timerKeepingSplashVisible != null) {
							// A pending splash timer is moved past its limit and counted as
							// skipped, so it ends instead of firing later.
							if (iTimeOut < iKeepingSplashVisibleTimeOut) {
								iTimeOut = iKeepingSplashVisibleTimeOut + 100;
								boolSkipButtonClicked = true;
							}
						}
					} else {
						if (v instanceof VideoView) {
							if (!boolVideoRunCompleted) {
								boolSkipButtonClicked = true;
							}
						}
					}
					// The next screen is launched with reason 8 only when the pause did not come
					// from a back press or a click, since those paths handle their own navigation.
					// The splash timer is then cancelled so it cannot launch a second time.
					if (isNxtActivityLanch == true) {
						if (!backPress && !click) {
							launchNextActivity(8);
							try {
								if (timerKeepingSplashVisible != null) {
									timerKeepingSplashVisible.cancel();
									timerKeepingSplashVisible.purge();
									timerKeepingSplashVisible = null;
									iTimeOut = 0;
								}
							} catch (Exception e) {
								DebugTrack.SendExceptionReport(e.toString(), "onPause()", "", "", "", "","DisplayAds", 0);
							}
						}
					}
				}
				if (v instanceof WebView) {
					((WebView) v).onPause();
					// The WebView is dropped once torn down, so onStart will fetch and display a
					// fresh banner.
					v = null;
				}
			} else {
				if (v instanceof VideoView) {
					((VideoView) v).pause();
					videoCurrentPostion = ((VideoView) v).getCurrentPosition();
					if (!((VideoView) v).isPlaying()) {
						((VideoView) v).seekTo(videoCurrentPostion);
					}
				}
				if (v instanceof WebView) {
					((WebView) v).onPause();
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "onPause()", "", "", "", "", "DisplayAds", 0);
		}
	}

    /**
     * This stops the periodic video tracking executor and interrupts both tracking threads. It is
     * safe to call repeatedly because each thread reference is cleared after it is interrupted.
     */
    public void sutdownRemaining() {
        try {
            if (myScheduledExecutorService != null) {
                myScheduledExecutorService.shutdown();
                boolRunning = false;
                if (threadSendVideoTraking != null) {
                    threadSendVideoTraking.interrupt();
                    threadSendVideoTraking = null;
                }
            }
            if (threadSendAudioTraking != null) {
                threadSendAudioTraking.interrupt();
                threadSendAudioTraking = null;
                boolRunningAudio = false;
            }
        } catch (Exception ex) {
			DebugTrack.SendExceptionReport(ex.toString(), "sutdownRemaining()", "", "", "", "", "DisplayAds", 0);
        }
    }
    
    @Override
	public void onStart() {

		try {
			
			Log.e("onStart", "onStart");
			if (!isNativeAd) {
				// For native ads super.onStart is skipped. Everything below is wrapped so that
				// failures are only reported.
				super.onStart();
			}
			if (m_progressBar != null) {
				m_progressBar.dismiss();
			}
			boolRunning = true;

			// A ready flag from an earlier load skips display and goes straight to the next
			// screen, and the flag is consumed so this happens only once.
			if (AlberenConstants.adfromIsReady) {
				AlberenConstants.adfromIsReady = false;
				launchNextActivity(2);
			} else {
				AlberenConstants.strDisplayVideoZoineId = AlberenConstants.strStartZoneId;
				if (!isNativeAd) {
					AlberenConstants.adShow = SessionManager.checktoAdShow();
				} else {
					AlberenConstants.adShow = true;
				}
				int bannerFound = Database.getInstance().getBannerDetail(AlberenConstants.bannerAdType.trim(),AlberenConstants.strDisplayVideoZoineId,AlberenConstants.adFrom);
				String strType = "";
				// When no banner row is found, strType stays empty and the ad is handled as a
				// non-audio banner.
				if (bannerFound > 0) {
					strType = BannerDetail.getInstance().getBannerType();
				}

				if (strType.equalsIgnoreCase("audio")) {
					// The shared media player is released before a new ad starts, so two players
					// never sound together.
					if(AlberenConstants.mp != null){
						AlberenConstants.mp.release();
					}
					playFromPrePost = true;
					sendOppurtunityStatus(strLocBanner, AlberenConstants.strPublisherId,AlberenConstants.strDisplayVideoZoineId);
					playAudioAd(AlberenConstants.appContext, AlberenConstants.strDisplayVideoZoineId,BannerDetail.getInstance().getCanpainPath250(), BannerDetail.getInstance().getClickUrl(), BannerDetail.getInstance().getCrossTime(),BannerDetail.getInstance().getBannerClickTime());
				} else {
					if(AlberenConstants.mp != null){
						AlberenConstants.mp.release();
					}
					try {
						if (v instanceof VideoView) {
							if (!((VideoView) v).isPlaying()) {
								((VideoView) v).start();
								((VideoView) v).seekTo(videoCurrentPostion);
									
							}
						} else if (v instanceof WebView && loadUiCheck) {
							if (!((VideoView) v).isPlaying()) {
								((VideoView) v).start();
								((VideoView) v).seekTo(videoCurrentPostion);
							}
						} else {
							sendOppurtunityStatus(strLocBanner, AlberenConstants.strPublisherId,AlberenConstants.strDisplayVideoZoineId);
							if (AlberenConstants.adShow && bannerFound > 0) {
								// The first display in this activity passes "bannerRefresh" and
								// later ones pass an empty string. loadUiCheck records that the
								// first display has happened.
								if (!loadUiCheck) {
									loadUiCheck = true;
									fetchBanner(bannerFound, "bannerRefresh");
								} else {
									fetchBanner(bannerFound, "");
								}
							} else {
								// When ads are not allowed or no banner is found, the screen moves
								// on at once.
								launchNextActivity(2);
							}
						}
					} catch (Exception e) {
						DebugTrack.SendExceptionReport(e.toString(), "onStart", strDownloadUrl, AlberenConstants.strPublisherId,strZId, "", "DisplayAds", 0);
					}
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "onStart()", "", "", "", "", "DisplayAds", 0);
		}
	}
    int width;
  
   void sendOppurtunityStatus(String loc,String publisherID,String strZoneId){
       try{
        	// The opportunity report carries the reason an ad was not shown and the zone id.
        	String strOppurtunityUrl =  AlberenConstants.strOppurtunityUrl+"&rea="+SessionManager.strAdNotShowReasion+"&zid="+strZoneId;
    		// Custom view calls report "banner" or "native" as the location only once, then fall
    		// back to the caller's location.
    		if(customViewCalls){
    			if(AlberenConstants.bannerAdType.equalsIgnoreCase("banner")){
    			   strlocation = "banner";
    			}else{
    				strlocation = "native";	
    			}
    			customViewCalls = false;
    		}else{	
    		  strlocation =  loc;
    		 }
    		strPubID = publisherID;
    		// Reports are skipped entirely while offline. They are not queued for later.
    		if (AlberenConstants.isNetworkAvailable(AlberenConstants.appContext)) {
    			TrackingProcessor trackingProcess = new TrackingProcessor(strOppurtunityUrl,"Opportunity", strlocation);
    			TrackingPool.getExecutorThread().execute(trackingProcess);
    		}
    		}catch(Exception ex){
    			DebugTrack.SendExceptionReport(ex.toString(), "sendOppurtunityStatus()", "", "", "", "", "DisplayAds", 0);

       }
  }
    
     public void fetchBanner(int bannerFound,String bannerRefresh) {
		try {
			
			// Banner details are loaded before display, because displayBanner reads them.
			getBannerInfo();
			displayBanner(bannerRefresh);
		 
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "fetchBanner()", "", "", "", "", "DisplayAds", 0);
    }

  }
}
