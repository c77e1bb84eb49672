/* Stand-in for the Appnext SDK's RewardedVideo: loading and showing as in com.appnext.core.Ad; a shown video ends before it closes. */
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.core.Ad;
import com.appnext.core.callbacks.OnVideoEnded;

public class RewardedVideo extends Ad {
    public String mode, videoLength;
    private OnVideoEnded onVideoEnded;

    public RewardedVideo(Context context, String placementId) {
        super(context, placementId);
    }

    public void setMode(String mode) { this.mode = mode; }

    public void setVideoLength(String videoLength) { this.videoLength = videoLength; }

    public void setOnVideoEndedCallback(OnVideoEnded callback) { onVideoEnded = callback; }

    /**
     * Ends at once with nothing played; the real video ends after being watched.
     */
    @Override
    protected void played() {
        if (onVideoEnded != null) onVideoEnded.videoEnded();
    }
}
