/*
 * An LRU bitmap cache for Volley's ImageLoader, where get and put map straight to the LruCache
 * methods.
 */
package in.co.cc.nsdk.modules.crosspromotion;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Image cache of the promo screen, sized in kilobytes to an eighth of the heap.
 */
public class CrossPromoLruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public CrossPromoLruBitmapCache() {
        // Both the limit and sizeOf count kilobytes: a 64 MiB heap gives 65536 / 8 = 8192 KB of
        // bitmaps.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Integer division counts a bitmap under 1024 bytes as 0, so tiny images take no room in
        // the limit.
        return value.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
