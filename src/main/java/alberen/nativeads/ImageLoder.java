/*
 * Shows an image from a local file or an http(s) URL in an ImageView, decoding on a pool of three
 * background threads and keeping each bitmap in a process-wide map keyed by the exact path string.
 * A cache hit is painted at once; a miss is decoded, cached, then posted back to the main thread.
 */
package alberen.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads offer icons into ImageViews: a local path (cached creative) or a URL, decoded off the main
 * thread and kept in memory by path.
 */
public class ImageLoder {
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoder(Context context) {
	}

	public void DisplayImage(final String path, final ImageView imageView) {
		// The tag records the latest path asked of this view, so a slow earlier load cannot
		// overwrite it (checked below).
		imageView.setTag(path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					if (path.startsWith("http")) {
						InputStream in = new URL(path).openStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} else {
						bitmap = BitmapFactory.decodeFile(path.replace("file://", ""));
					}
				} catch (Exception e) {
				}
				// A failed decode caches nothing, so the next call for this path tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(path, bitmap);
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}
}
