/*
 * Keeps bitmaps by string id in a synchronized map, wrapped in soft references. The garbage
 * collector may reclaim an image under memory pressure, and a later get for that id then returns
 * null.
 */
package com.torletor.leaderboard2.core;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MoiMemCache {
	private Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public Bitmap get(String id) {
		if (!cache.containsKey(id))
			return null;
		SoftReference<Bitmap> ref = cache.get(id);
		// A null here means the bitmap was collected or null was stored; the entry stays in the
		// map until it is removed or the cache is cleared.
		return ref.get();
	}

	public void put(String id, Bitmap bitmap) {
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	public void clear() {
		cache.clear();
	}

	public void remove(String id) {
		if (cache.containsKey(id))
			cache.remove(id);
	}
}
