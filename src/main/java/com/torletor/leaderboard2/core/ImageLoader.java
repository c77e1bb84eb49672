/*
 * Gives the shared loader four display aliases that all call DisplayImage, plus ways to drop one
 * cached bitmap or the whole cache.
 */
package com.torletor.leaderboard2.core;

import android.content.Context;
import android.widget.ImageView;

/** The image loader under the names the screens call it by; one shared instance and cache. */
public class ImageLoader extends MoiImageLoader {

	public static ImageLoader getInstance(Context context) {
		// The cast always holds, because the base getInstance only ever creates an ImageLoader.
		return (ImageLoader) MoiImageLoader.getInstance(context);
	}

	public void displayImage(String url, ImageView view) {
		DisplayImage(url, view);
	}

	public void display(String url, ImageView view) {
		DisplayImage(url, view);
	}

	public void load(String url, ImageView view) {
		DisplayImage(url, view);
	}

	public void loadImage(String url, ImageView view) {
		DisplayImage(url, view);
	}

	/** Drops the cached copy, so the next display fetches the changed image again. */
	public void refresh(String url) {
		memCache.remove(url);
	}

	public void release() {
		// After this, every later display downloads its image again.
		memCache.clear();
	}
}
