/*
 * Runs as a background task that polls a native VAST video's playback position every 100 ms and
 * fires the firstQuartile, midpoint and thirdQuartile tracking URLs, each at most once. It ends
 * after the third quartile, on cancellation or on interrupt.
 */
package com.dorvero.android.ads.vast;

import android.util.Log;

import com.dorvero.android.ads.common.vast.controller.VastAdController;
import com.dorvero.android.ads.util.BackgroundTask;

public class VmaxVastTimeTracker extends BackgroundTask {

	private VastAdController eventTracker;
	
	/**
	 * Resolves the URL for the event name through the controller that doInBackground stores, so
	 * this works only after that assignment.
	 */
	private void trackEvent(String eventTypeEnum) {
		com.dorvero.android.ads.network.EventTracker tracker = new com.dorvero.android.ads.network.EventTracker();
		tracker.track(eventTracker.getTrackingUrl(eventTypeEnum));
	}

	@Override
	protected final Object doInBackground(Object... params) {
		boolean firstQuartileTracked = false, midpointTracked = false;
		VmaxNativeVastView nativeVideo = (VmaxNativeVastView) params[0];
		this.eventTracker = (VastAdController) params[1];
		// Both the duration and the position are divided by 1000, so the percent is the plain
		// position/duration ratio. For example, 7600 ms of 30000 ms gives 25.
		float duration = nativeVideo.getDuration() / 1000f;
		Log.d("vmax", "VIDEO DURIATION TOTAL:"+duration + "\n");
		float currentPlayPosition = 0;
		int currentPercent = 0;
		// Poll the playback position until the third quartile is reached or the task is cancelled;
		// a video without a duration has no quartiles
		while (duration > 0 && !isCancelled()) {
			currentPlayPosition = (float) (nativeVideo.getCurrentPosition() / 1000.0);
			currentPercent = (int) ((currentPlayPosition/duration)*100);
			// The bounds overlap: 50 stays in this branch and 75 in the next, so midpoint fires
			// from 51 and thirdQuartile from 76.
			if (currentPercent >= 25 && currentPercent <= 50) {
				if (!firstQuartileTracked) {
					this.trackEvent("firstQuartile");
					Log.d("vmax", "ELAPSED QUATER NOTIFIED " + currentPercent);
					firstQuartileTracked = true;
				}
			} else if (currentPercent >= 50 && currentPercent <= 75) {
				if (!midpointTracked) {
					this.trackEvent("midpoint");
					Log.d("vmax", "ELAPSED MID POINT NOTIFIED " + currentPercent);
					midpointTracked = true;
				}
			} else if (currentPercent >= 75 && currentPercent <= 100) {
				this.trackEvent("thirdQuartile");
				Log.d("vmax", "ELAPSED THIRD QUATER NOTIFIED " + currentPercent);
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		return null;
	}

}
