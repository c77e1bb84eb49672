/*
 * Shows remote images on image views, reusing bitmaps from a memory cache and otherwise
 * downloading them on a pool of three threads. Each view is tagged with the URL it asked for last.
 * A finished download is applied on the main thread only if that tag still matches, so a reused
 * list row never shows an older row's picture.
 */
package com.torletor.leaderboard2.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads avatar and banner images off the main thread into MoiMemCache and sets them on the view
 * that last asked for that URL; the view keeps its placeholder until then.
 */
public class MoiImageLoader {

	private static MoiImageLoader instance;
	final MoiMemCache memCache = new MoiMemCache();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static MoiImageLoader getInstance(Context context) {
		// Always creates the ImageLoader subclass, which ImageLoader.getInstance relies on when it
		// casts.
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Empty URLs and the entries' "NA" default are skipped, leaving the view's current
		// picture.
		if (url == null || url.length() == 0 || url.equals("NA") || imageView == null)
			return;
		imageView.setTag(url);
		Bitmap cached = memCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = fetch(url);
				// A failed fetch caches nothing, so the next display of that URL tries again.
				if (bitmap == null)
					return;
				memCache.put(url, bitmap);
				mainHandler.post(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 30 seconds, and any error or undecodable body
			// yields null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
