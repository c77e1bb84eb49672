/*
 * Full-screen VAST ad player. It takes the model and listener that VASTPlayer.play() left in
 * static fields, builds its views in code and plays the picked media URL in a VideoView. After
 * preparation a handler polls the position every 250 ms to fire quartile tracking; completion
 * fires any quartiles still owed, then "complete". Clicks fire click tracking and open the
 * click-through in a WebView overlay or an external browser. The complete and dismissed flags make
 * completion and closing happen at most once. Tracking pings run on worker threads; listener
 * callbacks run on the UI thread.
 */
package org.torroza.sourcekit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import org.torroza.sourcekit.util.VASTLog;
import org.torroza.sourcekit.vast.VASTPlayer;
import org.torroza.sourcekit.vast.model.VASTModel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen player of the VAST ad VASTPlayer.play() handed over: plays the picked media file in
 * a VideoView, fires impression, start, quartile, complete, click and close tracking, and reports
 * click, completion, errors and dismissal to the player's listener. The close button shows from
 * the start when enabled, otherwise once the video has ended.
 */
public class VASTActivity extends Activity {

	private static final String TAG = "VASTActivity";
	public static final String EXTRA_IN_APP_BROWSER = "vast_in_app_browser";
	public static final String EXTRA_CLOSE_BUTTON = "vast_close_button";
	/**
	 * A quartile can be reported up to this long after it is reached, or later if the main thread
	 * is busy.
	 */
	private static final int QUARTILE_POLL_MS = 250;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private VASTModel model;
	private VASTPlayer.VASTPlayerListener listener;
	private VideoView videoView;
	private TextView closeButton;
	private TextView learnMore;
	private WebView browser;
	private boolean useInAppBrowser;
	/**
	 * Set once the video ends; stops the polling and lets Back dismiss.
	 */
	private boolean complete;
	/**
	 * Also set on a playback error, so a later dismiss sends no close tracking and no vastDismiss.
	 */
	private boolean dismissed;
	/**
	 * Count of quartile events sent so far, 0 to 3; it is also the index of the next name in the
	 * events arrays.
	 */
	private int quartilesFired;

	/**
	 * Re-posts itself until completion; removeCallbacks in completion, dismiss and onDestroy ends
	 * the loop.
	 */
	private final Runnable quartileCheck = new Runnable() {
		public void run() {
			checkQuartiles();
			if (!complete) {
				handler.postDelayed(this, QUARTILE_POLL_MS);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Static handoff from VASTPlayer.play(); null when the activity starts without play(),
		// which this branch handles by finishing at once.
		model = VASTPlayer.currentModel();
		listener = VASTPlayer.currentListener();
		if (model == null) {
			VASTLog.e(TAG, "No VAST ad to play");
			finish();
			return;
		}
		// The in-app browser defaults to on and the close button to off when the extras are
		// missing.
		useInAppBrowser = getIntent().getBooleanExtra(EXTRA_IN_APP_BROWSER, true);
		boolean closeEnabled = getIntent().getBooleanExtra(EXTRA_CLOSE_BUTTON, false);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);

		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		learnMore = new TextView(this);
		learnMore.setText("Learn more");
		learnMore.setTextColor(Color.WHITE);
		learnMore.setBackgroundColor(0xFF1E88E5);
		learnMore.setPadding(24, 12, 24, 12);
		// The button shows only when the ad has a click-through URL.
		learnMore.setVisibility(model.getClickThrough() == null ? View.GONE : View.VISIBLE);
		learnMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onAdClicked();
			}
		});
		root.addView(learnMore, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

		closeButton = new TextView(this);
		closeButton.setText("X");
		closeButton.setTextColor(Color.WHITE);
		closeButton.setBackgroundColor(0xFFD32F2F);
		closeButton.setPadding(24, 12, 24, 12);
		// When hidden here, the close button appears only on completion.
		closeButton.setVisibility(closeEnabled ? View.VISIBLE : View.GONE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

		setContentView(root);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
				// Polling starts only after preparation, when the duration becomes known.
				handler.postDelayed(quartileCheck, QUARTILE_POLL_MS);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				onVideoComplete();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				VASTLog.e(TAG, "Playback error " + what + "/" + extra);
				// On a playback error, error tracking fires and the listener gets
				// ERROR_VIDEO_PLAYBACK; returning true tells MediaPlayer the error was handled, so
				// the completion listener is not invoked.
				fire(model.getErrorUrls());
				if (listener != null) {
					listener.vastError(VASTPlayer.ERROR_VIDEO_PLAYBACK);
				}
				dismissed = true;
				finish();
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse(model.getPickedMediaFileURL()));

		// Impression, creativeView and start are fired when the screen is created, before the
		// video has prepared.
		fire(model.getImpressions());
		fire(model.getTrackingUrls("creativeView"));
		fire(model.getTrackingUrls("start"));
	}

	private void checkQuartiles() {
		int duration = videoView.getDuration();
		// Duration is unknown (zero or negative) before preparation; the check also avoids
		// dividing by zero.
		if (duration <= 0) {
			return;
		}
		// The product is taken in long so large positions cannot overflow: 30000 ms of 120000 ms
		// gives 25 percent.
		int percent = (int) (100L * videoView.getCurrentPosition() / duration);
		String[] events = {"firstQuartile", "midpoint", "thirdQuartile"};
		// A loop, not an if, so one poll can fire several quartiles: at 55 percent with none sent,
		// firstQuartile and midpoint both fire.
		while (quartilesFired < 3 && percent >= 25 * (quartilesFired + 1)) {
			fire(model.getTrackingUrls(events[quartilesFired]));
			quartilesFired++;
		}
	}

	private void onVideoComplete() {
		// Keeps a repeated completion callback from sending complete tracking and vastComplete
		// twice.
		if (complete) {
			return;
		}
		complete = true;
		handler.removeCallbacks(quartileCheck);
		String[] events = {"firstQuartile", "midpoint", "thirdQuartile"};
		// Sends any quartiles the polling missed, so all three always precede "complete".
		while (quartilesFired < 3) {
			fire(model.getTrackingUrls(events[quartilesFired]));
			quartilesFired++;
		}
		fire(model.getTrackingUrls("complete"));
		// Closing becomes possible once the video ends, even when the button was disabled at
		// start.
		closeButton.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.vastComplete();
		}
	}

	private void onAdClicked() {
		// Click tracking and vastClick happen on every tap, even when there is no URL to open.
		fire(model.getClickTracking());
		if (listener != null) {
			listener.vastClick();
		}
		String url = model.getClickThrough();
		if (url == null) {
			return;
		}
		if (useInAppBrowser) {
			// The video pauses while the WebView covers the player; Back removes the WebView and
			// resumes.
			videoView.pause();
			browser = new WebView(this);
			browser.setWebViewClient(new WebViewClient());
			browser.loadUrl(url);
			addContentView(browser, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		} else {
			try {
				// Without an app to handle the URL the exception is logged and the ad keeps
				// playing.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				VASTLog.e(TAG, "No browser for " + url);
			}
		}
	}

	private void dismiss() {
		// Guards against a second close, which would repeat close tracking and vastDismiss.
		if (dismissed) {
			return;
		}
		dismissed = true;
		handler.removeCallbacks(quartileCheck);
		fire(model.getTrackingUrls("close"));
		if (listener != null) {
			listener.vastDismiss();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open in-app browser and resumes the video, without leaving the ad.
		if (browser != null) {
			((android.view.ViewGroup) browser.getParent()).removeView(browser);
			browser = null;
			videoView.start();
			return;
		}
		// Otherwise Back closes the ad only after completion or while the close button shows;
		// before that it is ignored.
		if (complete || closeButton.getVisibility() == View.VISIBLE) {
			dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops polling, so the runnable does not outlive the activity.
		handler.removeCallbacks(quartileCheck);
		super.onDestroy();
	}

	/** Sends the tracking pings on a worker thread. */
	private static void fire(List<String> urls) {
		// Works on a copy taken on the calling thread, so changes to the model's list do not
		// affect the pings; an empty list starts no thread.
		final List<String> copy = new ArrayList<String>(urls);
		if (copy.isEmpty()) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				for (String u : copy) {
					try {
						HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
						c.setConnectTimeout(10000);
						// getResponseCode sends the request; the response itself is ignored, and
						// each URL's failure is only logged.
						c.getResponseCode();
						c.disconnect();
					} catch (Exception e) {
						VASTLog.w(TAG, "Tracking ping failed: " + u);
					}
				}
			}
		}).start();
	}
}
