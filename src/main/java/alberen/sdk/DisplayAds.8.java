package alberen.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.Timer;

/**
 * Activity that shows banner, native, video and audio ads in a caller-supplied layout; many fields
 * are static, so their values are shared by every instance and carry over between ads.
 */
public class DisplayAds extends Activity implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {

	Context mContext;
	public static String strBId = "";
	static String strBPath = "", strSLogURL;

	public static String strLogURL = "";
	public static int iSetTimeOut = 0, iDisplaySkipButtonOnVideoAfterPeriod = 0;

	static boolean isSkipButton = false, boolStartQuartileStatusSend = false, boolSecondQuartileStatusSend = false,
			boolthirdQuartileStatusSend = false, boolFourthQuartileStatusSend = false, boolFifthQuartileStatusSend = false;

	Button btnLLand, btnCPort;
	ImageView imgCland, imgCPort;
	RelativeLayout relLayout;
	public static String strLocBanner = "";

	String bannerZoneId, bannerAdFrom;
	int videoheight, videowidth, iTimeOut;
	public ViewGroup customLayout;
	ViewGroup viewBanner;
	Timer timerKeepingSplashVisible;
	boolean boolRunningAudio = false, Skipvalue = false, isNativeAd = false;
	int orientation;

	/**
	 * Shows the close or skip control after iDisplaySkipButtonOnVideoAfterPeriod milliseconds; a
	 * period of 0 hides all four controls at once instead, so no close control is ever shown for
	 * that ad.
	 */
	private void Delay_tvSkip() {
		try {
			long Timetodelay = (long) iDisplaySkipButtonOnVideoAfterPeriod;
			if (!isNativeAd) {
				// Native ads skip this read here, while non-native ads read the orientation again
				// when the delayed task runs, so a rotation during the wait is taken into account.
				orientation = getResources().getConfiguration().orientation;
			}
			if (Timetodelay != 0) {

				Handler handler = new Handler();
				// Only run() is used; the Thread is never started and the handler runs it on the
				// thread that created the Handler.
				Runnable runnableThread = new Thread() {

					public void run() {
						try {
							// Set before any view is touched, so the skip state is recorded even
							// if a view is null and the catch below swallows the failure.
							Skipvalue = true;
							AlberenAdSDK.OnVideoChecked("skip");
							if (isNativeAd) {
								if (isSkipButton) {
									if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
										btnCPort.setVisibility(View.GONE);
										btnLLand.setVisibility(View.GONE);
									} else {
										btnCPort.setVisibility(View.GONE);
										btnLLand.setVisibility(View.VISIBLE);
									}
								} else {
									if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
										imgCPort.setVisibility(View.GONE);
										imgCland.setVisibility(View.GONE);
									} else {
										imgCPort.setVisibility(View.GONE);
										imgCland.setVisibility(View.VISIBLE);
									}
								}
								// Reads the bannerType field, which displayNativeAds sets only for
								// video ads; if it is still null the exception is swallowed and no
								// control is hidden here.
								if (!AlberenConstants.isNativeCrossButton && !bannerType.equalsIgnoreCase("video")) {
									if (btnCPort != null)
										btnCPort.setVisibility(View.GONE);
									if (btnLLand != null)
										btnLLand.setVisibility(View.GONE);
									if (imgCland != null)
										imgCland.setVisibility(View.GONE);
									if (imgCPort != null)
										imgCPort.setVisibility(View.GONE);

								}
							} else {
								orientation = getResources().getConfiguration().orientation;
								// orientation = 1 means portrait
								if (orientation == Configuration.ORIENTATION_PORTRAIT) {
									if (isSkipButton) {
										try {
											if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner"))
												btnCPort.setVisibility(View.GONE);
											else
												btnCPort.setVisibility(View.VISIBLE);
										} catch (Exception e) {
										}

										try {
											if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner"))
												btnLLand.setVisibility(View.GONE);
											else
												btnLLand.setVisibility(View.GONE);
										} catch (Exception e) {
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
								} else {
									if (isSkipButton) {
										if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner"))
											btnCPort.setVisibility(View.GONE);
										else
											btnCPort.setVisibility(View.GONE);

										if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner"))
											btnLLand.setVisibility(View.GONE);
										else
											btnLLand.setVisibility(View.VISIBLE);
									} else {
										if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
											imgCPort.setVisibility(View.GONE);
											imgCland.setVisibility(View.GONE);
										} else {
											imgCPort.setVisibility(View.GONE);
											imgCland.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						} catch (Exception ex) {
						}
					}
				};

				handler.postDelayed(runnableThread, Timetodelay);
			} else {
				try {
					if (btnCPort != null)
						btnCPort.setVisibility(View.GONE);
					if (btnLLand != null)
						btnLLand.setVisibility(View.GONE);
					if (imgCland != null)
						imgCland.setVisibility(View.GONE);
					if (imgCPort != null)
						imgCPort.setVisibility(View.GONE);
				} catch (Exception e) {
				}

			}

			Handler bannerHandler = new Handler();
			Runnable brunnable = new Thread() {

				public void run() {
					// isClickDelay is set 2000 ms after clickDelayTime; for example, "3000" gives
					// a 5000 ms wait. A clickDelayTime that is not a number throws, the flag is
					// never set, and the outer catch reports the error.
					AlberenConstants.isClickDelay = true;
				}
			};
			bannerHandler.postDelayed(brunnable, Integer.parseInt(AlberenConstants.clickDelayTime) + 2000);

		} catch (Exception ex) {
			DebugTrack.SendExceptionReport(ex.toString(), "Delay_tvSkip()", "", "", "", "", "DisplayAds", 0);
		}
	}

	/**
	 * Converts dp to pixels for the current display density; for example, 320 dp at density 2.0
	 * gives 640 px.
	 */
	public static float dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	/**
	 * For the "banner" ad type this restarts the banner timer in the given view, otherwise it
	 * renders a native ad; both branches call timerBannerTask, the only difference is the reason
	 * passed to stopHeaderTask.
	 */
	public void customView(Context context, ViewGroup customView) {

		try {
			if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
				APC.getInstance().initializingRuntimeVariables();
				viewBanner = customView;
				Log.d("dev", customView.getId() + "");
				bannerZoneId = AlberenConstants.strStartZoneId;
				bannerAdFrom = AlberenConstants.adFrom;
				int oldViewId = AlberenConstants.saveViewId;
				// View ids are compared instead of view references, so a new view that reuses a
				// saved id counts as the "sameView".
				if (oldViewId != customView.getId()) {
					AlberenConstants.saveViewId = customView.getId();
					stopHeaderTask("diffrentView");
					timerBannerTask(context, viewBanner, bannerZoneId, bannerAdFrom);
				} else {
					stopHeaderTask("sameView");
					timerBannerTask(context, viewBanner, bannerZoneId, bannerAdFrom);
				}

			} else {
				boolean loadUiCheck;
				loadUiCheck = true;
				displayNativeAds(context, customView, loadUiCheck);
			}

		} catch (Exception e) {

			DebugTrack.SendExceptionReport(e.toString(), "customView()", "", "", "", "", "DisplayAds", 0);

		}

	}

	/**
	 * Sets up the native ad in customView. Any running splash timer is cancelled first, so it
	 * cannot keep counting against the new ad.
	 */
	private void displayNativeAds(Context context, ViewGroup customView, boolean loadUiCheck) {

		if (timerKeepingSplashVisible != null) {
			timerKeepingSplashVisible.cancel();
			timerKeepingSplashVisible.purge();
			timerKeepingSplashVisible = null;
			iTimeOut = 0;
		}

		AlberenConstants.strFirstActivityPath = "";
		AlberenConstants.strDisplayVideoZoineId = AlberenConstants.strStartZoneId;

		customViewCalls = true;
		isNativeAd = true;
		mContext = context;
		customLayout = customView;

		getScreenOrientation(context);

		ViewGroup.LayoutParams lpLands = customLayout.getLayoutParams();
		// The view's layout params may hold WRAP_CONTENT (-2) or MATCH_PARENT (-1) instead of a
		// size; these are replaced below with fixed dp defaults.
		videoheight = lpLands.height;
		videowidth = lpLands.width;

		String bannerType = "";
		// setting the counter to the value set by the user
		AlberenConstants.iCounterForSplashHit = iSetTimeOut;

		initConstants();

		APC.getInstance().initializingRuntimeVariables();

		initializelocalVariables();

		try {

			AlberenConstants.OS_version = Build.VERSION.RELEASE;
			AlberenConstants.brand = Build.MANUFACTURER;
			AlberenConstants.model = Build.MODEL;

		} catch (Exception e1) {

			DebugTrack.SendExceptionReport(e1.toString(), "customView()", "", "", "", "", "DisplayAds", 0);

		}

		AlberenConstants.isCacheTimerRunning = true;

		AlberenConstants.appContext = context;

		try {

			Database databaseObj = Database.getInstance();

			// count > 0 means a stored banner matches this ad type, zone and source, and
			// BannerDetail then holds its data; otherwise the view is still created with the raw
			// layout sizes.
			int count = databaseObj.getBannerDetail(AlberenConstants.bannerAdType.trim(),
					AlberenConstants.strDisplayVideoZoineId, AlberenConstants.adFrom);

			if (count > 0) {

				bannerType = BannerDetail.getInstance().getBannerType();

				try {
					String strBannerHeight = "0";
					if (BannerDetail.getInstance().getBannerHeight().length() > 0)
						strBannerHeight = BannerDetail.getInstance().getBannerHeight();

					// The parsed height is thrown away; the only effect is that a non-numeric
					// height leads to the empty catch.
					Integer.parseInt(strBannerHeight);

				} catch (Exception ex) {

				}
				if (bannerType.equalsIgnoreCase("video")) {
					// The local bannerType shadows the field, so the field is assigned only for
					// video ads and keeps its previous value otherwise.
					this.bannerType = bannerType;

					// we can not set height as wrap or fill parent so set some default values
					if (videowidth == -2 || videowidth == -1) {
						videowidth = (int) dipToPixels(context, 320.0f);
					}
					if (videoheight == -2 || videoheight == -1) {
						videoheight = (int) dipToPixels(context, 240.0f);
					}

				} else {

					// we can not set height as wrap or fill parent so set some default values
					if (videoheight == -2 || videoheight == -1) {
						if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner"))
							videoheight = (int) dipToPixels(context, 60.0f);
						else
							videoheight = (int) dipToPixels(context, 240.0f);
					}
					if (videowidth == -2 || videowidth == -1) {
						videowidth = (int) dipToPixels(context, 320.0f);
					}

				}

				// Audio ads draw nothing in the layout here; playAudioAd plays them.
				if (!bannerType.equalsIgnoreCase("audio")) {
					createView(mContext);
				}

			} else {
				createView(mContext);
			}

		} catch (Exception ex) {

			DebugTrack.SendExceptionReport(ex.toString(), "customView()", "", "", "", "", "DisplayAds", 0);

		} finally {

			// relLayout is made visible only for video ads, and this runs even after an exception;
			// if createView never ran, relLayout may still be null here.
			if (bannerType.equalsIgnoreCase("video"))
				relLayout.setVisibility(View.VISIBLE);
		}

		// Callers in this file always pass true, so the field only changes when false is passed.
		if (!loadUiCheck)
			this.loadUiCheck = loadUiCheck;

		onStart();

	}

	boolean customViewCalls = false, playFromPrePost = false, loadUiCheck;

	String bannerType;

	/**
	 * Plays an audio ad from the stored banner in the shared MediaPlayer. The finally block starts
	 * AudioAdView unless the ad comes from the background, and it does so on every path, including
	 * when there is no ad to play.
	 */
	public void playAudioAd(Context ctx, String zoneId, String strAdUrl, String strClickUrl, String strXTime, String strClickTime) {

		try {

			try {
				AlberenConstants.strAdtypeIdforCallBack = "audio";
				boolRunningAudio = true;
				AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
				// If requesting focus throws, playback is abandoned before the quartile flags are
				// reset.
				am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				// Quartile flags are static, so each new ad must clear them or earlier progress
				// events would be suppressed.
				boolStartQuartileStatusSend = false;
				boolSecondQuartileStatusSend = false;
				boolthirdQuartileStatusSend = false;
				boolFourthQuartileStatusSend = false;
				boolFifthQuartileStatusSend = false;
			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "playAudioAd()", "", "", "", "", "DisplayAds", 0);
				return;
			}

			mContext = ctx;
			// setting the counter to the value set by the user
			AlberenConstants.appContext = ctx;
			AlberenConstants.iCounterForSplashHit = iSetTimeOut;

			initConstants();

			APC.getInstance().initializingRuntimeVariables();

			initializelocalVariables();
			Database databaseObj = Database.getInstance();
			int count = databaseObj.getBannerDetail("audio", zoneId, AlberenConstants.adFrom);

			if (count > 0) {

				// Only one player is kept; the previous one is released before a new one is
				// created.
				if (AlberenConstants.mp != null) {
					AlberenConstants.mp.release();
				}

				try {

					SessionManager.saveUserDayCapping();
					SessionManager.saveUserSessionCapping();

					getBannerInfo();

					Uri myUri;

					// Ads that are not prefetched are streamed from their download URL; prefetched
					// ones play from the local strBPath.
					if (BannerDetail.getInstance().getBannerPreFetch().equalsIgnoreCase("false")) {
						String strPath = BannerDetail.getInstance().getDownloadUrl();
						myUri = Uri.parse(strPath);
					} else {
						myUri = Uri.parse(strBPath);
					}
					// MediaPlayer.create returns null when the source cannot be opened, so the
					// start() call that follows then throws a NullPointerException, which the
					// outer catch reports.
					AlberenConstants.mp = MediaPlayer.create(ctx, myUri);
					AlberenConstants.mp.start();
					AlberenConstants.isAudioAdStarted = true;
					boolRunningAudio = true;

					try {

						// getDuration is in milliseconds; for example, 15500 gives "15.5" seconds.
						Double duration = (Double.parseDouble("" + AlberenConstants.mp.getDuration())) / 1000;
						AlberenConstants.audioAdDuration = duration.toString();

					} catch (Exception e) {
						DebugTrack.SendExceptionReport(e.toString(), "playAudioAd()", "", "", "", "", "DisplayAds", 0);
					}

					try {
						AlberenAdSDK.OnVideoChecked("vs");
					} catch (Exception ex1) {

						DebugTrack.SendExceptionReport(ex1.toString(), "playAudioAd()", "", "", "", "", "DisplayAds", 0);
						AlberenAdSDK.OnVideoChecked("vs");
					}

					audioDelay_tvSkip();

					strLogURL = strSLogURL;

					if (!playFromPrePost) {
						strLocBanner = "audio";
						sendOppurtunityStatus(strLocBanner, AlberenConstants.strPublisherId,
								AlberenConstants.strDisplayVideoZoineId);
					}

					// This flag only suppresses the opportunity report for one ad, so it is
					// cleared after every play.
					playFromPrePost = false;

					if (strBId.length() > 1) {
						databaseObj.updateBannerCounter(strBId);
					}

					audioTracking();

					startAudioDuration();

					// Length > 5 treats very short paths as unset; ads from the background or
					// "post" placements end this activity instead of moving on.
					if (AlberenConstants.strFirstActivityPath.length() > 5 && !AlberenConstants.adFromBackground) {
						if (!strLocBanner.equalsIgnoreCase("post")) {
							launchNextActivity(2);
						} else {
							finish();
						}
					} else {
						finish();
					}

				} catch (IllegalArgumentException ex) {
					DebugTrack.SendExceptionReport(ex.toString(), "playAudioAd()", "", "", "", "", "DisplayAds", 0);
					Boolean.parseBoolean(AlberenConstants.strDebugMode);

				} catch (SecurityException ex) {

					Boolean.parseBoolean(AlberenConstants.strDebugMode);
				} catch (IllegalStateException ex) {

					Boolean.parseBoolean(AlberenConstants.strDebugMode);
				} // catch ends here

			} else {

				strLogURL = strSLogURL;

				strLocBanner = "Audio";
				// With no ad in store an opportunity is reported with the reason "NoAdtoShow", and
				// the method returns before any listeners are attached.
				TrackingProcessor opportunityThread = new TrackingProcessor(AlberenConstants.strOppurtunityUrl + "&rea=" + "NoAdtoShow" + "&zid=" + zoneId, "Opportunity", strLocBanner);
				TrackingPool.getExecutorThread().execute(opportunityThread);

				return;
			}

			// The listeners are attached after start(), so a completion or error that happens
			// before this point is not delivered to them.
			AlberenConstants.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer arg0) {

					AlberenAdSDK.OnVideoChecked("adcl");
					AlberenConstants.mp.stop();
					AlberenConstants.mp.release();
					sutdownRemaining();
					try {

						AudioAdView.getInstance().finish();
					} catch (ActivityNotFoundException exc) {
					} catch (Exception ex) {
					}

				}
			});

			AlberenConstants.mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

					AlberenAdSDK.OnVideoChecked("error");
					try {
						AudioAdView.getInstance().finish();
					} catch (ActivityNotFoundException exc) {
					} catch (Exception ex) {
					}
					// Returning false makes MediaPlayer also call its completion listener after an
					// error.
					return false;
				}
			});

		} catch (Exception ex) {

			DebugTrack.SendExceptionReport(ex.toString(), "playAudioAd()", "", "", "", "", "DisplayAds", 0);

		} finally {

			try {

				if (!AlberenConstants.adFromBackground) {
					Intent intent = new Intent();
					intent.setClass(ctx, AudioAdView.class);
					intent.putExtra("adUrl", strAdUrl);
					intent.putExtra("clickUrl", strClickUrl);
					intent.putExtra("xTime", strXTime);
					intent.putExtra("clickTime", strClickTime);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} catch (Exception e) {
				Log.e("", "error   " + e);

			}
		}

	}

}
