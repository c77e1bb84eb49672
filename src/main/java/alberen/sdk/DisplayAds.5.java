package alberen.sdk;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Activity that shows interstitial, native and video ads, together with
 * their impression tracking and display timers.
 */
public class DisplayAds extends Activity implements AudioManager.OnAudioFocusChangeListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		View.OnClickListener, View.OnTouchListener {
	boolean isNativeAd; // for Native ads
	int width, hight;
	double dAdDisplayDelay;
	public static String strBId = "";
	static String strBPath = "", strDownloadUrl = "";
	int orientation;
	public ViewGroup customLayout;
	ScheduledExecutorService myScheduledExecutorService;
	Display mDisplay;
	Context mContext;
	public static String strLogURL = "", strZId;
	String html;
	int videoHight;
	Thread threadSendVideoTraking;
	static String strClickURL;
	static String strSLogURL;

	static String mtpleVdUrl = "";
	boolean isHtmlJsBanner;
	View v;
	static boolean isSkipButton = false;

	Button btnCPort;
	Button btnLLand;
	ImageView imgCPort;
	ImageView imgCland;
	ImageView logoBC;
	ImageView logoBL;
	ImageView logoBR;
	ImageView logoTC;
	ImageView logoTL;
	ImageView logoTR;
	RelativeLayout.LayoutParams lpLogoTopC;
	RelativeLayout.LayoutParams lpLogoTopL;
	RelativeLayout.LayoutParams lpLogoTopR;
	RelativeLayout relLayout;
	Timer timerKeepingSplashVisible;
	RelativeLayout.LayoutParams xBtnLand;
	Handler monitorHandler;

	public static int iKeepingSplashVisibleTimeOut = 0;
	public static double VideoViewedPercentage = 0;
	public static boolean boolLaunchSplashNotClickable = true;
	public static boolean boolExitSplashNotClickable = false;
	public static int heightstatic = 480;

	static boolean boolStartQuartileStatusSend = false;
	static boolean boolSecondQuartileStatusSend = false;
	static boolean boolthirdQuartileStatusSend = false;
	static boolean boolFourthQuartileStatusSend = false;
	static boolean boolFifthQuartileStatusSend = false;
	public static String strLocBanner = "";

	public class WebAppInterface1 {
		Context mContext;

		WebAppInterface1(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void closeAd(String response) {
		}

		@JavascriptInterface
		public void clickOnAdEvent(String value) {
		}
	}


	public void displayInterstitial(String value) {

		try {
			if (DisplayAds.strBPath.equals("")
					|| DisplayAds.strBPath.equalsIgnoreCase("file://")) {
				if (BannerDetail.getInstance().getBannerPreFetch().equalsIgnoreCase("false") && !BannerDetail.getInstance().getDownloadUrl().equalsIgnoreCase("")) {
					String url = MacroHandling.MacroReplacing(BannerDetail.getInstance().getDownloadUrl(), "url");
					// strAdToCloseAfter must parse as an integer; otherwise the exception is
					// caught below and nothing is shown.
					iKeepingSplashVisibleTimeOut = Integer.parseInt(AlberenConstants.strAdToCloseAfter);
					if (!DisplayAds.strBPath.contains("file://"))
						DisplayAds.strBPath = "file://" + DisplayAds.strBPath;
					final String HTML_FORMAT_IMAGE = "<html><head><script></script></head><body style=\"text-align: center; padding: 0px; margin:0px; vertical-align: center;\"><img src = \"%s\" /></body></html>";
					// The URL is HTML-escaped so quotes or ampersands in it cannot break the img
					// attribute.
					html = String.format(HTML_FORMAT_IMAGE, TextUtils.htmlEncode(url));
					interstitialMethod(false, value);
				}
			} else {
				AlberenConstants.changeDisplayCounter = true;

				if (DisplayAds.strBPath.contains("htmlPath")) {
					// HTML banners get 5000 ms more than the configured close time, presumably for
					// loading; image banners in the branch below get the configured time only.
					DisplayAds.iKeepingSplashVisibleTimeOut = (Integer.parseInt(AlberenConstants.strAdToCloseAfter)) + 5000;
					try {
						String val = DisplayAds.strBPath
								.split("file://htmlPath-")[1];
						if (Uri.parse(val).getScheme() == null) {
							html = new String(Base64.decode(val, Base64.DEFAULT));
							interstitialMethod(false, value);

							// Hit Response To Mediation
							if (AlberenConstants.adFrom
									.equalsIgnoreCase("2")) {
								final String delClickUrl = AlberenConstants.AjMediationHitUrl
										+ "&en="
										+ AlberenConstants.adHostName
										+ "&zid="
										+ AlberenConstants.strDisplayVideoZoineId;
								TrackingProcessor trackingClickProcessor = new TrackingProcessor(
										delClickUrl, "", "");
								TrackingPool.getExecutorThread().execute(
										trackingClickProcessor);
							}
						} else {
							html = MacroHandling.MacroReplacing(val, "url");
							new bannerAsync().execute(html);
						}
						// HTML/JS banners do not get the activity touch listener in
						// interstitialMethod, and their click URL is cleared.
						isHtmlJsBanner = true;
						strClickURL = "";
					} catch (Exception e) {
						DebugTrack.SendExceptionReport(e.toString(),
								"displayInterstitial", DisplayAds.strDownloadUrl,
								AlberenConstants.strPublisherId,
								DisplayAds.strZId, "", "DisplayAds", 1961);
					}
				} else {
					iKeepingSplashVisibleTimeOut = (Integer.parseInt(AlberenConstants.strAdToCloseAfter));
					if (!DisplayAds.strBPath.contains("file://"))
						DisplayAds.strBPath = "file://" + DisplayAds.strBPath;
					final String HTML_FORMAT_IMAGE = "<html><head><script></script></head><body style=\"text-align: center; padding: 0px; margin:0px; vertical-align: center;\"><img src = \"%s\" /></body></html>";
					html = String.format(HTML_FORMAT_IMAGE, TextUtils.htmlEncode(strBPath));
					interstitialMethod(false, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void interstitialMethod(final boolean isAdFRomURL, String Value) {
		html = MacroHandling.MacroReplacing(html, "html");
		// For the "com.gaana" package no WebView is built and the next activity is launched
		// instead, yet the code below still casts v to WebView.
		if (!Parameter.getInstance()
				.getPackageName(AlberenConstants.appContext)
				.equalsIgnoreCase("com.gaana")) {
			v = new WebView(mContext);

			if (!isHtmlJsBanner) {
				// Both flags attach the same listener, so it is set when either flag is false.
				if (!boolLaunchSplashNotClickable)
					((WebView) v).setOnTouchListener(this);
				if (!boolExitSplashNotClickable)
					((WebView) v).setOnTouchListener(this);
			}
			((WebView) v).setBackgroundColor(0x00000000);
			((WebView) v).getSettings().setUseWideViewPort(false);
			((WebView) v).getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			((WebView) v).getSettings().setJavaScriptEnabled(true);
			((WebView) v).setVerticalScrollBarEnabled(false);
			((WebView) v).setHorizontalScrollBarEnabled(false);

			// Inline HTML is loaded with an empty base URL; the URL branch loads html as an
			// address and adds the "Android" JS bridge, cookie sync and deep-link handling.
			if (!isAdFRomURL) {
				((WebView) v).loadDataWithBaseURL("", html, "text/html",
						"UTF-8", "");
				relLayout.setVisibility(View.VISIBLE);
			} else {
				relLayout.setVisibility(View.VISIBLE);
				CookieSyncManager.createInstance(mContext);
				final CookieSyncManager cookieSyncManager = CookieSyncManager
						.getInstance();
				cookieSyncManager.startSync();

				((WebView) v).loadUrl(html);
				((WebView) v).addJavascriptInterface(new WebAppInterface1(
						mContext), "Android");
				((WebView) v).setWebViewClient(new WebViewClient() {

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {

					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						boolean urlWasIntercepted = false;
						if (url != null) {
							// Parse the Uri for the whole URL, including the
							// scheme.
							Uri uri = Uri.parse(url);

							final Intent intent = new Intent(
									Intent.ACTION_VIEW, uri);

							// Only deep links the device can open are handed to another app; other
							// URLs return false and load inside the WebView.
							if (CheckIntentUtils
									.isDeepLink(url)
									&& CheckIntentUtils
											.deviceCanHandleIntent(
													mContext,
													intent)) {
								startActivity(intent);
								urlWasIntercepted = true;

							}
						}
						return urlWasIntercepted;
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}
				});
				((WebView) v).setWebChromeClient(new WebChromeClient() {

					@Override
					public void onProgressChanged(WebView view, int newProgress) {

						try {
							DisplayAds.this.setTitle("Loading...");
							// progress is scaled by 100, so 100% becomes 10000, the full-scale
							// value of the window progress bar.
							DisplayAds.this
									.setProgress(newProgress * 100);

							if (newProgress == 100)
								DisplayAds.this.setTitle(view.getUrl());
						} catch (Exception e) {
						}
					}

				});
			}

		} else {
			launchNextActivity(20);
		}

		if (!isNativeAd)
			SessionManager.saveTimeInterval();
		strLogURL = strSLogURL;
		if (AlberenConstants.adFrom.equalsIgnoreCase("2"))
			hitMeditionAndRemoveBanner();
		else
			hit79MeditionAndRemoveBanner();

		if (AlberenConstants
				.isNetworkAvailable(AlberenConstants.appContext)) {
			TrackingProcessor trackingLogProcessor = new TrackingProcessor(strLogURL, "Log", strLocBanner);
			TrackingPool.getExecutorThread().execute(trackingLogProcessor);
		}

		// Non-banner ads start a 100 ms repeating timer; the null check keeps a second call from
		// adding another timer.
		if (!(AlberenConstants.bannerAdType.equalsIgnoreCase("banner"))) {
			if (timerKeepingSplashVisible == null) {
				try {
					timerKeepingSplashVisible = new Timer();
					timerKeepingSplashVisible.scheduleAtFixedRate(
							new TimerKeepingSplashVisible(), 0, 100);
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(),
							"displayInterstitial()", "", "", "", "",
							"DisplayAds", 0);
				}
			}
		}
		RelativeLayout.LayoutParams lpBannerLog = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (isNativeAd) {
			lpBannerLog.addRule(RelativeLayout.BELOW, logoTC.getId());
			lpBannerLog.setMargins(2, 2, 2, 2);
			lpBannerLog.addRule(RelativeLayout.CENTER_IN_PARENT);
			logoBR.setVisibility(View.GONE);
			if (DisplayAds.isSkipButton)
				btnCPort.setVisibility(View.GONE);
			else
				imgCPort.setVisibility(View.GONE);
		} else {
			lpBannerLog.addRule(RelativeLayout.CENTER_IN_PARENT);
			if (DisplayAds.isSkipButton)
				lpBannerLog.addRule(RelativeLayout.BELOW, btnCPort.getId());
			else
				lpBannerLog.addRule(RelativeLayout.BELOW, imgCPort.getId());
			// For interstitials the top margin is one sixth of the width, e.g. 720 px wide gives
			// 120.
			lpBannerLog.setMargins(1, width / 6, 1, 0);
		}

		// A positive heightstatic, 480 by default, fixes the ad height; zero or less falls back to
		// wrap-content.
		if (DisplayAds.heightstatic > 0)
			lpBannerLog.height = DisplayAds.heightstatic;
		else {
			lpBannerLog.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}

		try {
			relLayout.addView((WebView) v, lpBannerLog);
			// Only one pair of close controls is added, buttons or images, matching isSkipButton.
			if (DisplayAds.isSkipButton) {
				relLayout.addView(btnCPort);
				relLayout.addView(btnLLand);
			} else {
				relLayout.addView(imgCPort);
				relLayout.addView(imgCland);
			}

			relLayout.addView(logoTL);
			relLayout.addView(logoTR);
			relLayout.addView(logoTC);
			relLayout.addView(logoBL);
			relLayout.addView(logoBC);
			relLayout.addView(logoBR);
			try {
				if (isNativeAd) {
					// On a native banner refresh the views are not re-added to customLayout, which
					// avoids replacing what it already shows.
					if (!Value.equalsIgnoreCase("bannerRefresh")) {

						customLayout.removeAllViews();
						customLayout.addView(relLayout);
					}
				} else {
					if (relLayout != null)
						setContentView(relLayout);
				}

			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(),
						"displayInterstitial", DisplayAds.strDownloadUrl,
						AlberenConstants.strPublisherId,
						DisplayAds.strZId, "", "DisplayAds", 2170);
			}
			Delay_tvSkip();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"displayInterstitial", DisplayAds.strDownloadUrl,
					AlberenConstants.strPublisherId,
					DisplayAds.strZId, "", "DisplayAds", 2178);
		}
	}

	private void hitMeditionAndRemoveBanner() {
		// Runs on the UI thread, so removal from the database and the mediation request share that
		// thread with the display code.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Database.getInstance().removeVast(strBId);
					MediationAds.getInstance().getMaediationAds(strZId + "");
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(),
							"hitMeditionAndRemoveBanner()", "", "", "", "",
							"DisplayAds", 2196);
				}
			}
		});
	}

	Thread t;

	private void hit79MeditionAndRemoveBanner() {
		{
			// Each call replaces t with a new thread; earlier threads keep running.
			t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						// Waits 20 seconds once, in the hope that the VAST list has been filled by
						// then; it is not polled again.
						if (AJ.vast79Data == null) {
							try {
								Thread.sleep(20000);
							} catch (InterruptedException e) {
								DebugTrack.SendExceptionReport(e.toString(),
										"hit79MeditionAndRemoveBanner()", "",
										"", "", "", "DisplayAds", 0);
							}
						}
						if (AJ.vast79Data != null) {
							for (int i = 0; i < AJ.vast79Data.size(); i++) {
								HashMap map = (HashMap) AJ.vast79Data
										.get(i);
								// Every entry whose banner id matches strBId, ignoring case, is
								// removed and sent to 79 mediation, so duplicate ids trigger
								// mediation more than once.
								if (map.get("vBannerId").toString()
										.equalsIgnoreCase(strBId)) {
									Database.getInstance().removeVast(strBId);
									Database.getInstance()
											.removeVastFromCreative(strBId);
									AlberenAdSDK.downloadStatusWeb = true;
									AlberenAdSDK.downloadStatusVideo = true;

									MediationAds.getInstance().for79Mediation(
											map);
								}
							}
						}
					} catch (Exception e) {
						DebugTrack.SendExceptionReport(e.toString(),
								"hit79MeditionAndRemoveBanner()", "", "", "",
								"", "DisplayAds", 0);
					}
				}
			});
			t.start();
		}
	}

	public void showVideo() throws IOException {
		try {
			if (AlberenConstants.adFrom.equalsIgnoreCase("2"))
				hitMeditionAndRemoveBanner();
			else
				hit79MeditionAndRemoveBanner();
			// The quartile flags are static and reset here so each video reports its quartiles
			// again.
			boolRunning = true;
			boolStartQuartileStatusSend = false;
			boolSecondQuartileStatusSend = false;
			boolthirdQuartileStatusSend = false;
			boolFourthQuartileStatusSend = false;
			boolFifthQuartileStatusSend = false;
			// Prefetch "false" streams from the download URL; otherwise the local file at strBPath
			// is played.
			if (BannerDetail.getInstance().getBannerPreFetch().equalsIgnoreCase("false")) {
				Uri video = Uri.parse(BannerDetail.getInstance().getDownloadUrl());
				((VideoView) v).setVideoURI(video);
			} else
				((VideoView) v).setVideoPath(strBPath);

			if ((VideoView) v != null) {

				startVideoDuration((VideoView) v);

				((VideoView) v).requestFocus();
				((VideoView) v).start();
				((VideoView) v).setBackgroundColor(0x00000000);
				((VideoView) v).setClickable(true);

				// A single thread posts a message to monitorHandler every second, starting at
				// once.
				myScheduledExecutorService = Executors
						.newScheduledThreadPool(1);

				myScheduledExecutorService.scheduleWithFixedDelay(
						new Runnable() {
							@Override
							public void run() {
								long timeStamp = System.currentTimeMillis();
								monitorHandler.sendMessage(monitorHandler
										.obtainMessage());
							}
						}, 0, 1000, TimeUnit.MILLISECONDS);

				if (!boolLaunchSplashNotClickable)
					((VideoView) v).setOnTouchListener(this);
				if (!boolExitSplashNotClickable)
					((VideoView) v).setOnTouchListener(this);

				((VideoView) v).setOnCompletionListener(this);
				((VideoView) v).setOnPreparedListener(this);
				((VideoView) v).setOnErrorListener(this);

				if (!isNativeAd) {
					// Runs 200 ms later so the VideoView has been laid out and reports its real
					// size.
					new Handler().postDelayed(new Thread() {
						@Override
						public void run() {
							try {
								Display mDisplay = getWindowManager()
										.getDefaultDisplay();

								int hight;
								if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
									if (v != null)
										videoHight = ((VideoView) v).getWidth();

									hight = mDisplay.getWidth();
								} else {
									if (v != null)
										videoHight = ((VideoView) v)
												.getHeight();

									hight = mDisplay.getHeight();
								}
								// Logo and close-button margins are cleared when the free space
								// beside the video is larger than 3/20 of the width, e.g. 720 px
								// gives 36*3 = 108 px.
								if ((hight) - videoHight > (width / 20) * 3) {
									lpLogoTopL.setMargins(0, 0, 0, 0);
									lpLogoTopC.setMargins(0, 0, 0, 0);
									lpLogoTopR.setMargins(0, 0, 0, 0);
									xBtnLand.setMargins(0, 0, 0, 0);
									if (AlberenConstants.strLogoPosition
											.equalsIgnoreCase("bottomleft")
											|| AlberenConstants.strLogoPosition
													.equalsIgnoreCase("bottomcenter")
											|| AlberenConstants.strLogoPosition
													.equalsIgnoreCase("bottomright")) {
										xBtnLand.setMargins(0, width / 17, 10,
												0);
									}
								} else {
									lpLogoTopL.setMargins(0, width / 40, 0, 0);
									lpLogoTopC.setMargins(0, width / 40, 0, 0);
									lpLogoTopR.setMargins(0, width / 40, 0, 0);
									xBtnLand.setMargins(0, width / 32, 10, 0);
								}
							} catch (Exception e) {
								DebugTrack.SendExceptionReport(e.toString(),
										"showVideo()", "", "", "", "",
										"DisplayAds", 0);
							}
						}
					}, 200);
				}
			}

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "showVideo",
					DisplayAds.strDownloadUrl,
					AlberenConstants.strPublisherId,
					DisplayAds.strZId, "", "DisplayAds", 2336);
		}
	}

	public void hitImpressionForVideo() {
		try {
			sendMultipleImpressionForVideo(strLogURL);
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"hitImpressionForVideo()", "", "", "", "", "DisplayAds", 0);
		}
	}

	void sendMultipleImpressionForVideo(String url) {
		try {
			mtpleVdUrl = url;
			// The log URL may hold several tracking URLs joined by "|"; the pipe is escaped
			// because split takes a regular expression. A URL without "|" gives one element, and a
			// trailing "|" adds no empty element.
			String[] arrSubUrl = url.split("\\|");

			// One impression hit per "|"-separated URL
			for (int k = 0; k < arrSubUrl.length; k++) {
				try {
					// Network availability is checked per URL, so hits made while offline are
					// dropped, not queued.
					if (AlberenConstants
							.isNetworkAvailable(AlberenConstants.appContext)) {
						TrackingProcessor trackingImpressionProcessor = new TrackingProcessor(
								arrSubUrl[k], "Impression", strLocBanner);
						TrackingPool.getExecutorThread().execute(
								trackingImpressionProcessor);
					}
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(),
							"sendMultipleImpressionForVideo", mtpleVdUrl,
							AlberenConstants.strPublisherId,
							DisplayAds.strZId, "", "DisplayAds", 2375);
				}

			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"sendMultipleImpressionForVideo()", "", "", "", "",
					"DisplayAds", 0);
		}
	}

	boolean boolRunning;

	public void startVideoDuration(final VideoView videoView) {
		threadSendVideoTraking = new Thread(new Runnable() {

			boolean boolAdSetVisible = false;
			boolean boolImpressionVideoHit = false;

			@Override
			public void run() {
				// Loops until boolRunning is cleared; each pass sleeps one second, so progress and
				// quartile tracking are sampled about once per second while the video plays.
				while (boolRunning) {
					try {
						if (videoView.isPlaying()) {
							Double currPlayPosition = Double
									.parseDouble(""
											+ ((VideoView) v)
													.getCurrentPosition());

							Double totalDuration = Double
									.parseDouble(""
											+ ((VideoView) v).getDuration());

                            if (!boolAdSetVisible) {
                                // dAdDisplayDelay is compared directly with the playback position,
                                // so it is in milliseconds.
                                if (currPlayPosition > dAdDisplayDelay) {
                                    boolAdSetVisible = true;

                                }
                            }
                                // The flag is only set inside the spawned thread, so on the next
                                // one-second pass it may still be false and a second impression
                                // thread can start; the flag is what limits impressions to roughly
                                // one hit.
                                if (!boolImpressionVideoHit) {
                                    Thread videoPlayWatch_LogThread = new Thread(
                                            new Runnable() {

                                                @Override
                                                public void run() {
                                                    boolImpressionVideoHit = true;
                                                    hitImpressionForVideo();
                                                }

                                            });
                                    videoPlayWatch_LogThread.start();
                                }
                            // When getDuration() is not yet known the division below yields a
                            // non-finite value, which is passed to sendVastTracking as is.
                            Double remaining = (totalDuration - currPlayPosition);
                            // Percentage of the video played. Example: duration 30000 ms, position
                            // 7500 ms, remaining 22500, so 100 - (22500/30000)*100 = 25.0.
                            Double videoViewed = 100 - ((remaining / totalDuration) * 100);
                            VideoViewedPercentage = RoundTo2Decimals(videoViewed);

                            sendVastTracking(VideoViewedPercentage);


                        }
						Thread.sleep(1 * 1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					} catch (Exception e) {
						DebugTrack.SendExceptionReport(e.toString(),
								"startVideoDuration()", "", "", "", "",
								"DisplayAds", 0);
					}
				}

			}
		});
		threadSendVideoTraking.start();
	}
}
