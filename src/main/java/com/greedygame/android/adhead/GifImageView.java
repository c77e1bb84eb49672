/*
 * Loads an image file into the view, stretched to fill both axes. ImageDecoder is tried first, and
 * its drawable is started if it is animated; if it fails, BitmapFactory loads a still bitmap
 * instead. Every load begins with clear, which stops a running animation before dropping it.
 */
package com.greedygame.android.adhead;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.greedygame.android.logger.Logger;

import java.io.File;

/**
 * Shows a float creative from its local file: a GIF plays, other images show still.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setFromFile(String path) {
        clear();
        Drawable drawable = null;
        try {
            drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
        } catch (Exception e) {
            Logger.getLogger().d("[0.3.1] Creative not decoded as animation " + path);
        }
        if (drawable == null) {
            // If the file cannot be read at all, decodeFile gives null and the BitmapDrawable
            // simply draws nothing.
            drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(path));
        }
        setImageDrawable(drawable);
        if (drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) drawable).start();
        }
    }

    public void clear() {
        Drawable drawable = getDrawable();
        // The drawable is stopped before it is released, so the replaced animation does not keep
        // running.
        if (drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) drawable).stop();
        }
        setImageDrawable(null);
    }
}
