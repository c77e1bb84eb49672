package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayAds extends Activity implements AudioManager.OnAudioFocusChangeListener,
	MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
	View.OnClickListener, View.OnTouchListener {

	Handler mHandler;
	Timer timerKeepingSplashVisible;
	public static TimerTask bannerTimerTask;
	public static Timer bannerTimmer;
	int iTimeOut;

	double dAdDisplayDelay;

	public ViewGroup customLayout;

	String strCurrentVideoTrackURL, bannerZoneId, bannerAdFrom;

	public static String strBFound = "";
	static String strVdTURL = "";

	boolean boolSkipButtonClicked;

	boolean boolRunningAudio;

	Thread threadSendAudioTraking;

	int orientation;

	public static int iKeepingSplashVisibleTimeOut = 0;

	public static int iDisplaySkipButtonOnVideoAfterPeriod = 0;

	public static double VideoViewedPercentage = 0.0;

	boolean isNativeAd;

	long	scheduleBannerTime;
	View v;
	ViewGroup viewBanner;
	String responseText, html;
	InputStream inps;

	// 1 = portrait, 2 = landscape, 3 = square
	public int getScreenOrientation(Context context) {
		try {
			Activity con = (Activity) context;
			Display getOrient = con.getWindowManager().getDefaultDisplay();
			orientation = 0;
			if (getOrient.getWidth() == getOrient.getHeight()) {
				orientation = 3;
			} else if (getOrient.getWidth() < getOrient.getHeight()) {
				orientation = 1;
			} else {
				orientation = 2;
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"getScreenOrientation()","","","","","DisplayAds",0);
		}
		return orientation;
	}

	public void audioTracking() {

		try {

			// Values of five characters or fewer count as no tracking URL. Longer values are
			// '|'-separated, and each part is sent on its own.
			if (strVdTURL.length() > 5) {

				strCurrentVideoTrackURL = strVdTURL;
				String[] multipleVideoTrack = strCurrentVideoTrackURL.split("\\|");

				for (int i = 0; i < multipleVideoTrack.length; i++) {
					TrackingProcessor processor = new TrackingProcessor(multipleVideoTrack[i],"VideoTrackURL","");
					TrackingPool.getExecutorThread().execute(processor);
				}
			} else {
				strCurrentVideoTrackURL = "";
			}

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"audioTracking()","","","","","DisplayAds",0);
		}
	}

	private void startAudioDuration() {
		threadSendAudioTraking = new Thread(new Runnable() {
			boolean boolAdSetVisible = false,boolImpressionVideoHit=false;
			@Override
			public void run() {
				// Polls once a second until boolRunningAudio turns false; an interrupt only
				// re-sets the flag, so the loop keeps running while boolRunningAudio is true.
				while (boolRunningAudio) {
					try {

						Thread.sleep(1000);
						// IllegalStateException from a stopped or released player is caught below
						// and the loop goes on polling.
						if (AlberenConstants.mp.isPlaying()) {
							Double currentPosition = Double
									.parseDouble("" + AlberenConstants.mp.getCurrentPosition());
							// Set once, the first time playback passes dAdDisplayDelay in
							// milliseconds; it stays true for the rest of this thread.
							if (!boolAdSetVisible
									&& currentPosition > dAdDisplayDelay) {
								boolAdSetVisible = true;
							}
							
							// The flag is set inside the spawned thread, so the next one-second
							// tick can start another impression thread if that thread has not run
							// yet.
							if (!boolImpressionVideoHit) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										boolImpressionVideoHit = true;
										hitImpressionForVideo();
									}
								}).start();
							}

							// Remaining time as a share of duration, inverted. Example: duration
							// 30000 ms, position 12000 ms gives 18000/30000*100 = 60, so 40.0
							// percent viewed.
							Double playedPercentage = Double.parseDouble(""
									+ AlberenConstants.mp.getDuration())
									- AlberenConstants.mp.getCurrentPosition();
							Double perInDecimal = ((playedPercentage / Double.parseDouble(""+ AlberenConstants.mp.getDuration())) * 100);
							Double audioViewed = (100 - perInDecimal);
							VideoViewedPercentage = RoundTo2Decimals(audioViewed);

							sendVastTracking(VideoViewedPercentage);

						}

					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					} catch (IllegalStateException e) {
					} catch (Exception e) {
					}
					
				}

			}
		});
		threadSendAudioTraking.start();

	}

	private void audioDelay_tvSkip() {
		long Timetodelay = iDisplaySkipButtonOnVideoAfterPeriod;
		new Handler().postDelayed(new Thread() {

			@Override
			public void run() {
				try {
					AlberenAdSDK.OnVideoChecked("skip");

				} catch (Exception e) {
					
					DebugTrack.SendExceptionReport(e.toString(),"audioDelay_tvSkip()","","","","","DisplayAds",0);
				}
			}

		}, Timetodelay);

	}

	private boolean isValidEmail_id(String email) {
		Matcher matcher = null;
		try {

			 final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
			 + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
			Pattern pattern = Pattern.compile(EMAIL_PATTERN);
			matcher = pattern.matcher(email);

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"isValidEmail_id()","","","","","DisplayAds",0);
		}
		// If building the matcher fails, matcher stays null and this line throws
		// NullPointerException.
		return matcher.matches();
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		try {	
			
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

				if (AlberenConstants.mp.isPlaying()) {
					AlberenAdSDK.OnVideoChecked("adcl");
					// The player is released here, so later calls on AlberenConstants.mp throw
					// IllegalStateException until it is replaced.
					AlberenConstants.mp.stop();
					AlberenConstants.mp.release();
					sutdownRemaining();
				}

				break;

			case AudioManager.AUDIOFOCUS_LOSS:
				// A permanent focus loss leaves playback alone when strBFound is "audio"; a
				// transient loss always stops a playing ad.
				if (!strBFound.equalsIgnoreCase("audio")) {
					if (AlberenConstants.mp.isPlaying()) {
						AlberenAdSDK.OnVideoChecked("adcl");
						AlberenConstants.mp.stop();
						AlberenConstants.mp.release();
						sutdownRemaining();
					}
				}
				break;
			}

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"onAudioFocusChange()","","","","","DisplayAds",0);
		}

	}

	public class WebAppInterface1 {
		@JavascriptInterface
		public void closeAd(String msg) {}
			
		@JavascriptInterface
		public void clickOnAdEvent(String msg) {}	

		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface1(Context c) {
			mContext = c;
		}
	}
	
	public static boolean sendSms(Context context, String message,String receiptent) {
		return sendSms(context, message, Collections.singletonList(receiptent));
	}

	@SuppressLint("NewApi")
	public static boolean sendSms(Context context, String message,List<String> receipents) {
		try {

			String recipListCommaDelimited = TextUtils.join(",", receipents);
			Uri smsUri = Uri.parse("sms:" + recipListCommaDelimited);
			Intent sendIntent = new Intent();
			sendIntent.setData(smsUri);
			sendIntent.putExtra(Intent.EXTRA_TEXT, message);
			sendIntent.putExtra("sms_body", message);
			sendIntent.putExtra("address", recipListCommaDelimited);
			// From API 19 the intent is ACTION_SENDTO with NEW_TASK, so a non-Activity context can
			// start it. The default SMS app is targeted only below API 22.
			if (Build.VERSION.SDK_INT >= 19) {
				sendIntent.setAction(Intent.ACTION_SENDTO);
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				String defaultSmsPackageName = Telephony.Sms
						.getDefaultSmsPackage(context);
				if (defaultSmsPackageName != null
						&& Build.VERSION.SDK_INT < 22)
				{
					sendIntent.setPackage(defaultSmsPackageName);
				}
			} else
			{
				sendIntent.setAction(Intent.ACTION_VIEW);
				sendIntent.setType("vnd.android-dir/mms-sms");
			}
			try {
				context.startActivity(sendIntent);
			} catch (ActivityNotFoundException ex) {
				DebugTrack.SendExceptionReport(ex.toString(),"sendSms()","","","","","DisplayAds",0);
				return false;
			}

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"sendSms()","","","","","DisplayAds",0);
		}

		// Returns false only when no activity handles the intent; any other failure is reported
		// and still returns true.
		return true;
	}
	
	//********************BAnner Timer task*********************************************************
	
	final Handler bannerhandler;

	public void timerBannerTask(final Context context, final ViewGroup bannerView, final String zoneId, final String adFrom) {
		try {

			bannerTimmer = new Timer();
			
			int iCount = Database.getInstance().getBannerDetail("banner",zoneId, adFrom);
			
			// With no stored banner for this zone and source, scheduleBannerTime keeps its
			// previous value.
			if (iCount > 0) scheduleBannerTime = Long.parseLong(AlberenConstants.strAutoRefreshRate);
			bannerTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Timer tasks run on the timer's own thread, so view work is posted to
					// bannerhandler.
					bannerhandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								int iCount = Database.getInstance().getBannerDetail("banner", bannerZoneId, bannerAdFrom);
								BannerDetail.getInstance().getBannerPath();
								if(iCount>0)
								{
									AlberenConstants.bannerAdType = "banner";
									AlberenConstants.strStartZoneId = bannerZoneId;
									AlberenConstants.adFrom = bannerAdFrom;
									// A 5000 ms period restarts the timer through stopHeaderTask
									// and timerBannerTask, so the new Timer picks up the current
									// scheduleBannerTime.
									if(scheduleBannerTime == 5000) 
									{
										stopHeaderTask("diffrentBanner");
										timerBannerTask(context, bannerView, zoneId, adFrom);
									}
									// The banner is rebuilt only when its path differs from the
									// last shown one; otherwise the current view is refreshed in
									// place.
									if(!BannerDetail.getInstance().getBannerPath().equalsIgnoreCase(BannerDetail.getInstance().getPath50Banner()))
									{
										BannerDetail.getInstance().setPath50Banner(BannerDetail.getInstance().getBannerPath());
										v = null;
										viewBanner.removeAllViews();
										scheduleBannerTime = Long.parseLong(AlberenConstants.strAutoRefreshRate);
										displayNativeAds(AlberenConstants.appContext, bannerView , true);
									}else
									{
										scheduleBannerTime = Long.parseLong(AlberenConstants.strAutoRefreshRate);
										displayNativeAds(AlberenConstants.appContext, bannerView , false);
									}
								}else
								{
									bannerView.removeAllViews();
								}	
							} catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					});
				}
			};
			// Timer.schedule needs a period greater than zero, so a zero scheduleBannerTime throws
			// here and the empty catch leaves the banner unscheduled.
			bannerTimmer.schedule(bannerTimerTask, 0L, scheduleBannerTime); 
		} catch (Exception e) {}
	}

	public void stopHeaderTask(String string) {
		try {
			// The check passes if either one is non-null, but both are cancelled below; a null one
			// throws into the empty catch, and then the fields are not cleared.
			if (bannerTimerTask != null || bannerTimmer!= null) {
				// Any reason other than "sameView" marks the banner path as "close" and empties
				// viewBanner.
				if(!string.equalsIgnoreCase("sameView"))
				{
					BannerDetail.getInstance().setPath50Banner("close");
					viewBanner.removeAllViews();	
				}
				bannerTimerTask.cancel();
				bannerTimmer.cancel();
				bannerTimmer.purge();
				bannerTimerTask = null;
				bannerTimmer = null;

			}
		} catch (Exception e) {}
	}
	
	class bannerAsync extends  AsyncTask< String, String, String > {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected String doInBackground(String... f_url) {
			try 
			{
				// Requests the URL held in html, then overwrites html with the response body.
				URL url = new URL(html);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				conn.connect();
				conn.getResponseCode();
				inps = conn.getInputStream();
				responseText = convertStreamToString(inps);
				html = responseText;
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inps != null) {
					try {
						inps.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			return responseText; 
		}

		@Override
		protected void onPostExecute(final String responseText) {
			// Responses of 20 characters or fewer count as no ad. Source "2" then sends the
			// mediation miss URL instead of the hit URL.
			if(responseText != null && responseText.length()>20)
			{
				if (AlberenConstants.adFrom.equalsIgnoreCase("2")) {
					TrackingProcessor processor = new TrackingProcessor(AlberenConstants.AjMediationHitUrl	+ "&en=" + AlberenConstants.adHostName + "&zid="+ AlberenConstants.strDisplayVideoZoineId, "","");
					TrackingPool.getExecutorThread().execute(processor);
				}
				interstitialMethod(false,"");
			}else
			{
				if (AlberenConstants.adFrom.equalsIgnoreCase("2")) {
					TrackingProcessor processor = new TrackingProcessor(AlberenConstants.AjMediationMisUrl	+ "&en=" + AlberenConstants.adHostName + "&zid="	+ AlberenConstants.strDisplayVideoZoineId, "",""); 
					TrackingPool.getExecutorThread().execute(processor);
				}
				launchNextActivity(30);
			}
		}
	}
	
	static String convertStreamToString(InputStream is) 
	{
		// The \A delimiter makes the whole stream a single token; an empty stream gives "".
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
	
	class TimerKeepingSplashVisible extends TimerTask {

		@Override
		@SuppressLint("NewApi")
		public void run() {
			try {
				// Runs every 100 ms, so iTimeOut counts elapsed milliseconds. The skip message
				// fires only when the count lands exactly on iDisplaySkipButtonOnVideoAfterPeriod,
				// so that period must be a multiple of 100.
				if (iTimeOut < iKeepingSplashVisibleTimeOut) {

					iTimeOut = iTimeOut + 100;
					if (iTimeOut == iDisplaySkipButtonOnVideoAfterPeriod) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(0);
						}
					}

				} else if (!boolSkipButtonClicked) {
					// A native ad is removed from the layout while the activity stays open. A
					// video ad moves to the next screen and finishes.
					if (isNativeAd) {// if native ads

						if (timerKeepingSplashVisible != null) {
							timerKeepingSplashVisible.cancel();
							timerKeepingSplashVisible.purge();
							timerKeepingSplashVisible = null;
							iTimeOut = 0;

						}

						// ------------------CLOSING THE
						// WEBVIEW----//-------------

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The WebView is paused before the reference is dropped, so page
								// scripts and media stop once the ad is closed.
								if(v instanceof WebView)
								{
									((WebView)v).onPause();
									v = null;	
								}

								AlberenConstants.strLogoPosition = AlberenConstants.strLogoPositionTempNative;
								AlberenConstants.strLogoPositionTempNative = "";
								customLayout.removeAllViews();

								AlberenAdSDK.OnVideoChecked("adcl");

								sutdownRemaining();
							}
						});

					} else { // If Video Ads //

						launchNextActivity(10);

						AlberenConstants.isCacheTimerRunning = false;
						finish();

					}

					// Cancelling stops further runs, and resetting iTimeOut means a new timer
					// starts counting from zero.
					if (timerKeepingSplashVisible != null) {
						timerKeepingSplashVisible.cancel();
					}
					timerKeepingSplashVisible = null;
					iTimeOut = 0;

				} else {
					if (timerKeepingSplashVisible != null) {
						timerKeepingSplashVisible.cancel();
					}
					timerKeepingSplashVisible = null;
					iTimeOut = 0;

					AlberenConstants.isCacheTimerRunning = false;
					finish();

				}

			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(),"TimerKeepingSplashVisible()","","","","","DisplayAds",0);
			}
		}

	}
}
