/*
 * Public entry point of the VAST player. loadVideoWithData runs VASTProcessor with a
 * DefaultMediaPicker on a worker thread and keeps the resulting model. play() then stores the
 * model and listener in static fields and starts VASTActivity, which reads them back and reports
 * click, completion, errors and dismissal to the same listener. Calls must go load, wait for
 * vastReady, then play.
 */
package org.torroza.sourcekit.vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.torroza.sourcekit.activity.VASTActivity;
import org.torroza.sourcekit.util.DefaultMediaPicker;
import org.torroza.sourcekit.util.VASTLog;
import org.torroza.sourcekit.vast.model.VASTModel;
import org.torroza.sourcekit.vast.processor.VASTProcessor;

/**
 * Loads a VAST document (vastReady or vastError), then plays its picked media file full screen in
 * VASTActivity, which reports click, completion and dismissal back to the listener.
 */
public class VASTPlayer {

	private static final String TAG = "VASTPlayer";

	public static final int ERROR_NONE = 0;
	public static final int ERROR_NO_NETWORK = 1;
	public static final int ERROR_XML_OPEN_OR_READ = 2;
	public static final int ERROR_XML_PARSE = 3;
	public static final int ERROR_SCHEMA_VALIDATION = 4;
	public static final int ERROR_POST_VALIDATION = 5;
	public static final int ERROR_EXCEEDED_WRAPPER_LIMIT = 6;
	public static final int ERROR_VIDEO_PLAYBACK = 7;

	public interface VASTPlayerListener {
		void vastReady();

		void vastError(int error);

		void vastClick();

		void vastComplete();

		void vastDismiss();
	}

	/* The ad being played and whom to tell; read by VASTActivity. */
	static VASTModel sModel;
	/**
	 * Only one ad can be handed over at a time; each play() overwrites these.
	 */
	static VASTPlayerListener sListener;

	private final Context context;
	private final VASTPlayerListener listener;
	private VASTModel model;
	private boolean useInAppBrowser = true;
	private boolean closeButtonEnabled = false;

	public VASTPlayer(Context context, VASTPlayerListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setUseInAppBrowser(boolean useInAppBrowser) {
		this.useInAppBrowser = useInAppBrowser;
	}

	public void enableVideoAdCloseButton(boolean enable) {
		this.closeButtonEnabled = enable;
	}

	public VASTModel getModel() {
		return model;
	}

	/** Processes the VAST markup on a worker thread, then tells vastReady or vastError. */
	public void loadVideoWithData(final String xml) {
		// Cleared first, so play() during a new load fails rather than showing the previous ad.
		model = null;
		new Thread(new Runnable() {
			public void run() {
				VASTProcessor processor = new VASTProcessor(new DefaultMediaPicker(context));
				int result = processor.process(xml);
				if (result == ERROR_NONE) {
					// The model is stored before vastReady is called. Both callbacks run on this
					// worker thread, not the UI thread.
					model = processor.getModel();
					VASTLog.d(TAG, "VAST ready: " + model.getPickedMediaFileURL());
					if (listener != null) {
						listener.vastReady();
					}
				} else {
					VASTLog.e(TAG, "VAST processing failed: " + result);
					if (listener != null) {
						listener.vastError(result);
					}
				}
			}
		}).start();
	}

	/** Opens the player screen; needs a successful loadVideoWithData first. */
	public void play() {
		// Calling play() before a successful load reports ERROR_POST_VALIDATION instead of
		// starting the screen.
		if (model == null) {
			VASTLog.e(TAG, "play() called before the VAST document was ready");
			if (listener != null) {
				listener.vastError(ERROR_POST_VALIDATION);
			}
			return;
		}
		sModel = model;
		sListener = listener;
		Intent intent = new Intent(context, VASTActivity.class);
		intent.putExtra(VASTActivity.EXTRA_IN_APP_BROWSER, useInAppBrowser);
		intent.putExtra(VASTActivity.EXTRA_CLOSE_BUTTON, closeButtonEnabled);
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
		// an Activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static VASTModel currentModel() {
		return sModel;
	}

	public static VASTPlayerListener currentListener() {
		return sListener;
	}
}
