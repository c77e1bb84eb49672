/*
 * Subclasses supply onRecived. execute runs the download on the shared pool, and onPostExecute
 * delivers the result on the main thread.
 */
package org.cocos2dx.cpp.mobvista_util;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/*
 * Downloads one image off the main thread and hands it to onRecived, or null when it cannot be had.
 */
public abstract class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {

	private final String url;

	public ImageLoadTask(String url) {
		this.url = url;
	}

	public abstract void onRecived(Drawable drawable);

	public void execute() {
		// THREAD_POOL_EXECUTOR lets several loads run at once instead of queuing on AsyncTask's
		// serial default.
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Drawable doInBackground(Void... params) {
		try (InputStream in = new URL(url).openStream()) {
			// A null Resources argument skips density scaling. If the data cannot be decoded,
			// decodeStream returns null, giving a drawable with no bitmap rather than a null
			// result.
			return new BitmapDrawable(null, BitmapFactory.decodeStream(in));
		} catch (Exception e) {
			// Any exception, such as a malformed URL or an I/O failure, yields null; the stream is
			// closed by try-with-resources either way.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		onRecived(drawable);
	}
}
