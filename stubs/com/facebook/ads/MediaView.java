/*
 * Stand-in for Facebook Audience Network's MediaView (com.facebook.ads.MediaView): a plain view that
 * keeps its autoplay setting; only the members the project's code calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Shows no media and has no setNativeAd, unlike Audience Network's MediaView.
 */
public class MediaView extends RelativeLayout {
    private boolean autoplay;

    public MediaView(Context context) {
        super(context);
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public boolean isAutoplay() {
        return autoplay;
    }
}
