/*
 * Sends each tracking URL one request from a single new thread per call, one URL after another.
 */
package com.dorvero.android.ads.network;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Fires the tracking URLs of a VAST event: one GET each, on a worker thread; the answers are not
 * read.
 */
public class EventTracker {

	public void track(final List<String> urls) {
		if (urls == null || urls.isEmpty()) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				for (String url : urls) {
					try {
						HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
						// Asking for the response code is what sends the request; if one URL
						// fails, the failure is logged and the loop moves on to the next.
						connection.getResponseCode();
						connection.disconnect();
					} catch (Exception e) {
						Log.e("vmax", "tracking failed: " + url);
					}
				}
			}
		}).start();
	}
}
