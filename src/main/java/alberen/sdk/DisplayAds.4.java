package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class DisplayAds extends Activity implements AudioManager.OnAudioFocusChangeListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,View.OnClickListener,View.OnTouchListener{
    /**Video view**/
    View v;
    static boolean isSkipButton = false;
    /**Buttons For Custom Skip Button**/
    Button btnCPort,btnLLand;
    /**ImageView For Video SKip Button and logos**/
    ImageView imgCPort,imgCland,logoBL,logoBR,logoTL,logoTR,logoTC,logoBC;
	/**RelativeLayout For Mediaplayer**/
     RelativeLayout relLayout;
     /**Layout params of the video view**/
     RelativeLayout.LayoutParams adViewLayout;
	/**Forces landscape orientation for the video**/
 	public static boolean boolOrientationLandscape = false;
 	 /**Banner Path pick it from server response**/
	 static String strBPath = "";
	 /***For Log file **/
	 static String strDownloadUrl = "";
     /**For Native Ads**/
     boolean isNativeAd;
     public ViewGroup customLayout;
     boolean boolAddedOrientation;
     /**Width Of Screen**/
 	 int width;
 	 /**Width of the native video view**/
 	 int videowidth;
 	 
     /**
 	 * This method use to display the video.
 	 **/
 	@SuppressLint("NewApi")
	public void displayVideo() 
 	{
 		// Each stage catches and reports its own failure, so one broken piece does not stop the
 		// rest of the screen from being built. The outer catch covers everything else.
 		try 
 		{
 			// When the ad comes from mediation source "2", a hit is sent in the background before
 			// the video is set up. It carries the host name and zone id.
 			if(AlberenConstants.adFrom.equalsIgnoreCase("2")){
				TrackingProcessor elment = new TrackingProcessor(AlberenConstants.AjMediationHitUrl+"&en="+AlberenConstants.adHostName+"&zid="+AlberenConstants.strDisplayVideoZoineId, "", "");
				TrackingPool.getExecutorThread().execute(elment);
			}
 		    AlberenConstants.strAdtypeIdforCallBack = "video";
 			AlberenConstants.changeDisplayCounter = true;
 			if (!this.strBPath.contains("file://"))
 				this.strBPath = ("file://" + this.strBPath);
 		    v = (new VideoView(this.mContext));
 		    // boolAddedOrientation makes the landscape lock and fullscreen flag apply only once
 		    // per instance. 0 is landscape and 1024 is the fullscreen window flag.
 		    if (this.boolOrientationLandscape && !this.boolAddedOrientation) {
				this.boolAddedOrientation = true;
				try {
				     setRequestedOrientation(0);
				     getWindow().setFlags(1024, 1024);
				} catch (Exception e) 
				{
				    DebugTrack.SendExceptionReport(e.toString(), "displayVideo", this.strDownloadUrl, AlberenConstants.strPublisherId, this.strZId, "", "displayAds", 1420);
				}
		    }
 		   try 
		   {
			 	  showVideo();
		   } catch (Exception e) 
		   {
		        DebugTrack.SendExceptionReport(e.toString(), "displayVideo", this.strDownloadUrl, AlberenConstants.strPublisherId, this.strZId, "", "DisplayAds", 1455);
		   }
           try 
           {
			    // All three branches run the same layout call, so this layout is built whatever
			    // the button position and orientation.
			    if (AlberenConstants.btnTopPositoion) 
			    {
			   	     relLayoutView();
			    } else if(!this.boolOrientationLandscape)
			    {
			   	     relLayoutView();
			    }else
			    {
			   	    relLayoutView();
			    }
			} catch (Exception e) 
			{
			   DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
			}
            this.fRLTopLand = new RelativeLayout(this.mContext);
	        RelativeLayout.LayoutParams footerlp_topL = new RelativeLayout.LayoutParams(-1, -2);
	        // Rule 6 is ALIGN_TOP against the video view, so this only works after relLayoutView
	        // has given v the id 4 and added it to the same parent.
	        footerlp_topL.addRule(6, DisplayAds.this.v.getId());
	        footerlp_topL.setMargins(0, this.width / 17, (this.width / 25), 5);
	        this.fRLTopLand.setLayoutParams(footerlp_topL);
	        
			// The icons are sized from the screen width, so with a width of 1080 they come out 54
			// by 54 pixels.
			RelativeLayout.LayoutParams lp4_topL = new RelativeLayout.LayoutParams(this.width / 20, this.width / 20);
			if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft")) {
				lp4_topL.addRule(12);
				lp4_topL.addRule(11);
				lp4_topL.setMargins(0,0,0,0);
		    }
			// topleft matches neither this check nor the bottomleft one, so it keeps no alignment
			// rule or margin.
			if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomright") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")
					|| AlberenConstants.strLogoPosition.equalsIgnoreCase("topcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")) {
				lp4_topL.addRule(12);
				lp4_topL.addRule(9);
			    lp4_topL.setMargins(this.width / 15,0,0,0);
			}
			this.timeremainingTopL = new TextView(this.mContext);
			this.timeremainingTopL.setBackgroundDrawable(LogoDrawable.RedTimeRemaining.decodeImage(this.mContext));
			this.timeremainingTopL.setTextColor(-1);
			if (this.isNativeAd) {
				this.timeremainingTopL.setTextSize(11.0F);
				this.timeremainingTopL.setPadding(7, 1, 2, 4);
			} else {
				this.timeremainingTopL.setTextSize(15.0F);
				this.timeremainingTopL.setPadding(9, 6, 0, 2);
			}
			this.timeremainingTopL.setLayoutParams(lp4_topL);
			this.fRLTopLand.addView(this.timeremainingTopL);
			
			RelativeLayout.LayoutParams lp3_topL = new RelativeLayout.LayoutParams(this.width / 20, this.width / 20);
			if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft")) {
				lp3_topL.addRule(11);
				lp3_topL.addRule(12);
			    lp3_topL.setMargins(0, 0, this.width / 16, 0);
			}
			if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomright") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")
					|| AlberenConstants.strLogoPosition.equalsIgnoreCase("topcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")) {
				lp3_topL.addRule(9);
				lp3_topL.addRule(12);
			    lp3_topL.setMargins(10, 0, 0, 0);
			}
			this.unmLand0 = new ImageView(this.mContext);
			this.unmLand0.setImageDrawable(LogoDrawable.UnMute.decodeImage(this.mContext));
			this.unmLand0.setLayoutParams(lp3_topL);
			this.fRLTopLand.addView(this.unmLand0);
			this.relLayout.addView(fRLTopLand);
            ///for top portrate
			this.fRLTopPort = new RelativeLayout(this.mContext);
			RelativeLayout.LayoutParams footerlp0 = new RelativeLayout.LayoutParams(-1, -2);
			footerlp0.addRule(6, DisplayAds.this.v.getId());
			footerlp0.setMargins(0, this.width / 30, (this.width / 25), 5);
			try {
				// setX and setY are guarded by API level 16 and wrapped in their own try block. A
				// failure there only drops the offset and the layout carries on.
				if (Build.VERSION.SDK_INT >= 16)
					this.fRLTopPort.setY(-70.0F);
			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
			}
			this.fRLTopPort.setLayoutParams(footerlp0);
			RelativeLayout.LayoutParams lp40 = new RelativeLayout.LayoutParams(-2, -2);
			lp40.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			this.timeremainingTop = new TextView(this.mContext);
			this.timeremainingTop.setTextColor(-7829368);
			this.timeremainingTop.setTextSize(10.0F);
			try {
				if (Build.VERSION.SDK_INT >= 16)
					this.timeremainingTop.setX(-10.0F);
			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
			}
			this.timeremainingTop.setLayoutParams(lp40);
			this.fRLTopPort.addView(this.timeremainingTop);
			RelativeLayout.LayoutParams lp30 = new RelativeLayout.LayoutParams(this.width / 20, this.width / 20);
			lp30.addRule(RelativeLayout.ALIGN_BOTTOM, this.timeremainingTop.getId());
			lp30.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			this.unmLand = new ImageView(this.mContext);
			this.unmLand.setImageDrawable(LogoDrawable.UnMute.decodeImage(this.mContext));
			try {
				if (Build.VERSION.SDK_INT >= 16)
					this.unmLand.setX(10.0F);
			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
			}
			this.unmLand.setLayoutParams(lp30);
			this.fRLTopPort.addView(this.unmLand);
			this.relLayout.addView(fRLTopPort);
            this.fRLBottom = new RelativeLayout(this.mContext);
			RelativeLayout.LayoutParams footerlp1 = new RelativeLayout.LayoutParams(-2, -1);
		    footerlp1.addRule(3, DisplayAds.this.v.getId());
		    if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft"))
			    footerlp1.addRule(11, DisplayAds.this.v.getId());
		    if (this.isNativeAd) {
			    footerlp1.setMargins(5, this.width / 50, 5, 5);
		    }
		    try {
			    if (Build.VERSION.SDK_INT >= 16)
				    this.fRLBottom.setY(-70.0F);
		    } catch (Exception e) {
		    	DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
		    }
		    this.fRLBottom.setLayoutParams(footerlp1);
		    RelativeLayout.LayoutParams lp31 = new RelativeLayout.LayoutParams(this.width / 20, this.width / 20);
		    // For native ads the icon scales with the video width rather than the screen width.
		    // With a videowidth of 600 it comes out 40 by 40.
		    if (this.isNativeAd)
			    lp31 = new RelativeLayout.LayoutParams(this.videowidth / 15, this.videowidth / 15);
		    if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft")) {
			    lp31.addRule(11);
			    lp31.setMargins(0, 0, (this.width / 13), 5);
		    } else {
		      lp31.addRule(9);
		    }
		    this.unmPort = new ImageView(this.mContext);
		    this.unmPort.setImageDrawable(LogoDrawable.UnMute.decodeImage(this.mContext));
		    try {
			   if (Build.VERSION.SDK_INT >= 16)
				   this.unmPort.setX(15.0F);
		    } catch (Exception e) {
			     DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
		    }
		    this.unmPort.setLayoutParams(lp31);
		    this.fRLBottom.addView(this.unmPort);
		    RelativeLayout.LayoutParams lp41 = new RelativeLayout.LayoutParams(this.width / 20, this.width / 20);
		    int w = this.width / 20;
		    if (this.isNativeAd) {
			   lp41 = new RelativeLayout.LayoutParams(this.videowidth / 15, this.videowidth / 15);
			   w = this.videowidth / 15;
		    }
		    if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft")) {
			   lp41.addRule(11, this.unmPort.getId());
			   lp41.setMargins(0, 0, 0, 2);
		    } else {
			   // The time label is shifted right by the icon width plus 20 pixels, so it sits just
			   // after the mute icon on the left.
			   lp41.setMargins(w + 20, 0, 0, 0);
		    }
		    this.timeremainingBottom = new TextView(this.mContext);
		    this.timeremainingBottom.setBackgroundDrawable(LogoDrawable.RedTimeRemaining.decodeImage(this.mContext));
		    this.timeremainingBottom.setTextColor(-1);
		    if (this.isNativeAd) {
			    this.timeremainingBottom.setTextSize(10.0F);
		    } else {
			    this.timeremainingBottom.setTextSize(15.0F);
		   }
		   this.timeremainingBottom.setGravity(17);
		   this.timeremainingBottom.setLayoutParams(lp41);
		   this.fRLBottom.addView(this.timeremainingBottom);
		   this.relLayout.addView(fRLBottom);
		   this.fRLBottomLand = new RelativeLayout(this.mContext);
		   RelativeLayout.LayoutParams footerlp = new RelativeLayout.LayoutParams(-1, -2);
		   footerlp.addRule(12);
		   footerlp.setMargins(5, this.width / 42, 5, 10);
		   this.fRLBottomLand.setLayoutParams(footerlp);
		   RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(this.width / 10, this.width / 10);
		   lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		   this.unmPort0 = new ImageView(this.mContext);
		   this.unmPort0.setImageDrawable(LogoDrawable.UnMute.decodeImage(this.mContext));
		   try {
			   if (Build.VERSION.SDK_INT >= 16)
			      this.unmPort0.setX(10.0F);
		   } catch (Exception e) {
			   DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
		   }
		   this.unmPort0.setLayoutParams(lp3);
		   this.fRLBottomLand.addView(this.unmPort0);
		   RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(this.width / 20, this.width / 20);
		   lp4.setMargins(this.width / 20 + 20, 0, 0, 0);
		   this.timeremainingBottomLandscape = new TextView(this.mContext);
		   this.timeremainingBottomLandscape.setTextColor(-1);
		   if (this.isNativeAd) {
			  this.timeremainingBottomLandscape.setTextSize(10.0F);
		   } else {
			  this.timeremainingBottomLandscape.setTextSize(15.0F);
		   }
		   this.timeremainingBottomLandscape.setGravity(17);
		   this.timeremainingBottomLandscape.setBackgroundDrawable(LogoDrawable.RedTimeRemaining.decodeImage(this.mContext));
	
		   this.timeremainingBottomLandscape.setLayoutParams(lp4);
		   this.fRLBottomLand.addView(this.timeremainingBottomLandscape);
		   this.relLayout.addView(fRLBottomLand);
	
		   // For native ads the view tree goes into customLayout rather than into the activity
		   // content.
		   if (!this.isNativeAd)
			   this.orientation = getResources().getConfiguration().orientation;
		   // Orientation 1 is portrait, which shows only the bottom portrait bar. A native ad
		   // keeps whatever orientation value it already had instead of reading the configuration.
		   if (this.orientation == 1) 
		   {
			   footerLayoutVisivilty(0, 8, 8, 8);
		   } else if(AlberenConstants.strLogoPosition.equalsIgnoreCase("topleft") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topcenter")
				        || AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")) 
		   {
			   footerLayoutVisivilty(8, 0, 8, 8);
			   this.fRLTopLand.setVisibility(8);
		   } else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomcenter") || 
				      AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomright")) 
		   {
			  footerLayoutVisivilty(8, 8, 8, 0);
		   }
		   try 
		   {
			  // customLayout is cleared first, so a repeated display replaces the earlier player
			  // instead of stacking a second one.
			  if(this.isNativeAd)
			  {
				  customLayout.removeAllViews();
				  customLayout.addView(relLayout);
			  } else if (relLayout != null) 
					        setContentView(relLayout);
		   } catch (Exception e) 
		   {
			   DebugTrack.SendExceptionReport(e.toString(), "displayVideo", this.strDownloadUrl, AlberenConstants.strPublisherId, this.strZId, "", "DisplayAd", 1778);
		   }
           // Listeners are attached only after all four mute icons exist. If any of them is null,
           // the shared try block skips every listener that comes after it.
           muteButtonListener();
		   setMuteFromServer();
       } catch (Exception e)
       {
	       DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
       }
    }
 	
 	
 	/**
 	 * The arguments are visibility codes for the bottom, bottom-landscape, top-portrait and
 	 * top-landscape bars, in that order. 0 is VISIBLE and 8 is GONE, and a bar that has not been
 	 * created yet is skipped.
 	 */
 	private void footerLayoutVisivilty(int x, int x1, int x2, int x3) {
		if(this.fRLBottom != null)
		this.fRLBottom.setVisibility(x);
		if(this.fRLBottomLand != null)
		this.fRLBottomLand.setVisibility(x1);
		if(this.fRLTopPort != null)
		this.fRLTopPort.setVisibility(x2);
		if(this.fRLTopLand != null)
		this.fRLTopLand.setVisibility(x3);
	}
 
 	private void relLayoutView() {
		v.setLayoutParams(adViewLayout);
		// The fixed id 4 is what the header and footer layouts anchor to with addRule(...,
		// v.getId()). Changing it, or calling this a second time, breaks those anchors or adds the
		// view twice.
		v.setId(4);
		this.relLayout.addView(v);
		// Exactly one of the two skip-control pairs is added, depending on isSkipButton. The
		// buttons and images must already be created by the time this runs.
		if (this.isSkipButton) {
			this.relLayout.addView(this.btnCPort);
			this.relLayout.addView(this.btnLLand);
		} else {
			this.relLayout.addView(this.imgCPort);
			this.relLayout.addView(this.imgCland);
		}
		this.relLayout.addView(this.logoTL);
		this.relLayout.addView(this.logoTC);
		this.relLayout.addView(this.logoTR);
		this.relLayout.addView(this.logoBL);
		this.relLayout.addView(this.logoBC);
		this.relLayout.addView(this.logoBR);
	}
 	
 	
 	private void muteButtonListener() {
		try {
			  this.unmPort.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// flagmute true means sound is on, so a tap mutes with volume 0 and the Mute
					// icon. Otherwise it restores volume 1 and the UnMute icon. All four listeners
					// share this toggle.
					if (DisplayAds.this.flagmute) {
						DisplayAds.this.muteIcon(LogoDrawable.Mute.decodeImage(DisplayAds.this.mContext), false, 0);
					}else{
						DisplayAds.this.muteIcon(LogoDrawable.UnMute.decodeImage(DisplayAds.this.mContext), true, 1);
					}
				}
			});
			this.unmLand.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (DisplayAds.this.flagmute) {
						DisplayAds.this
						.muteIcon(LogoDrawable.Mute.decodeImage(DisplayAds.this.mContext), false, 0);
					}else{
						DisplayAds.this.muteIcon(LogoDrawable.UnMute.decodeImage(DisplayAds.this.mContext), true, 1);
					}
				}
			});
			this.unmLand0.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (DisplayAds.this.flagmute) { 
						DisplayAds.this.muteIcon(LogoDrawable.Mute.decodeImage(DisplayAds.this.mContext), false, 0);
					}else{
						DisplayAds.this.muteIcon(LogoDrawable.UnMute.decodeImage(DisplayAds.this.mContext), true, 1);
					}
				}
			});
			this.unmPort0.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (DisplayAds.this.flagmute) {
						DisplayAds.this
								.muteIcon(LogoDrawable.Mute.decodeImage(DisplayAds.this.mContext), false, 0);
					} else
						DisplayAds.this.muteIcon(LogoDrawable.UnMute.decodeImage(DisplayAds.this.mContext), true, 1);
				}
			});
		} catch (Exception e) {
			 DebugTrack.SendExceptionReport(e.toString(), "muteButtonListener()","","","","","DisplayAds",0);
		}
	}
 	
 	/**
 	 * All four mute icons are updated together, so whichever bar is visible shows the same state.
 	 * mpevent must already be set before the first tap, or setVolume throws.
 	 */
 	private void muteIcon(Drawable icon, boolean flag, int vol) {
		this.unmPort.setImageDrawable(icon);
		this.unmPort0.setImageDrawable(icon);
		this.unmLand.setImageDrawable(icon);
		this.unmLand0.setImageDrawable(icon);
		this.flagmute=flag;
		this.mpevent.setVolume(vol, vol);
	}

 	public static String strZId;
 	Context mContext;
    ImageView unmPort,unmPort0,unmLand,unmLand0;
 	TextView timeremainingTop,timeremainingTopL,timeremainingBottom, timeremainingBottomLandscape;
 	RelativeLayout fRLBottom, fRLBottomLand, fRLTopPort,fRLTopLand;
 	/**Integer Type For Orientation For Setting OR Getting**/
 	int orientation;
 	boolean flagmute;
 	/**
     * Media player of the video.
    **/
 	MediaPlayer mpevent;
 	/**
 	 * Sending mraid tracking.
 	**/
 	private void sendMraidTracking(String event, String strlocation,String unique, String logurl) {
 		String bannerId = "";
		String zoneId = "";
		String strMraidTracking;
	 	// The log URL must contain a '?', otherwise index 1 of the split throws
	 	// ArrayIndexOutOfBoundsException. Matching uses contains, so when several pairs match, the
	 	// last one found wins.
	 	for(int i=0;i<logurl.split("\\?")[1].split("\\&").length; i++){
		  if(logurl.split("\\?")[1].split("\\&")[i].toString().contains("bannerid")){
			bannerId = logurl.split("\\?")[1].split("\\&")[i].toString();
		}
		if(logurl.split("\\?")[1].split("\\&")[i].toString().contains("zoneid")){
			zoneId = logurl.split("\\?")[1].split("\\&")[i].toString();
		}  
	 }
	  // Each replace substitutes the whole matched query pair, e.g. a logurl of
	  // "x?bannerid=5&zoneid=9" turns "bid=000" into "bannerid=5" and "zid=0000" into "zoneid=9".
	  // When no pair matched, the placeholder is replaced by an empty string and drops out of the
	  // URL.
	  strMraidTracking = AlberenConstants.strMraidtrackingUrl.replace("bid=000", bannerId).replace("zid=0000", zoneId);
	  strMraidTracking =strMraidTracking.replace("me=open", "event="+event);
	  strMraidTracking =strMraidTracking.replace("bl=", "bl="+strlocation);
	  strMraidTracking =strMraidTracking.replace("unique=1", "unique="+unique);
	  if (AlberenConstants.isNetworkAvailable(AlberenConstants.appContext)) {
		  TrackingProcessor elment = new TrackingProcessor(strMraidTracking+"&"+AlberenConstants.replaceParameter, "MraidTracking", strlocation);
		  TrackingPool.getExecutorThread().execute(elment);
	  }
	}
}
