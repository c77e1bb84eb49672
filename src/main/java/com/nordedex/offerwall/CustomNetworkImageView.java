/*
 * Extends the network view so a local bitmap can be shown instead of a URL. Setting a URL clears
 * the local bitmap, and while one is set each layout pass re-applies it instead of running the
 * network load.
 */
package com.nordedex.offerwall;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/* A NetworkImageView that can also show an image already on disk. */
public class CustomNetworkImageView extends NetworkImageView {
    private Bitmap mLocalBitmap;

    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        mLocalBitmap = bitmap;
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Cleared first, so a URL set after a local bitmap wins on the next layout.
        mLocalBitmap = null;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // NetworkImageView starts its URL load during layout, so skipping super here keeps a
        // network result from replacing the local image.
        if (mLocalBitmap != null) {
            setImageBitmap(mLocalBitmap);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
