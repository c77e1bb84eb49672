/*
 * Stand-in for the VMAX SDK's native VAST video view (com.dorvero.android.ads.vast.VmaxNativeVastView).
 * play(durationMs) "plays" a video of that length in real time: getCurrentPosition counts the
 * milliseconds since play, up to the duration. As the SDK's view does, playing starts the project's
 * VmaxVastTimeTracker on the ad VastAdController holds, which fires its quartile pings; stop() ends it.
 */
package com.dorvero.android.ads.vast;

import android.content.Context;
import android.view.View;

import com.dorvero.android.ads.common.vast.controller.VastAdController;

public class VmaxNativeVastView extends View {
    private int duration;
    private long startedAt = -1;
    private VmaxVastTimeTracker tracker;

    public VmaxNativeVastView(Context context) {
        super(context);
    }

    public void play(int durationMs) {
        duration = durationMs;
        startedAt = System.nanoTime();
        tracker = new VmaxVastTimeTracker();
        tracker.execute(this, VastAdController.getInstance());
    }

    public void stop() {
        if (tracker != null) {
            tracker.cancel(true);
        }
        startedAt = -1;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        if (startedAt < 0) {
            return 0;
        }
        return (int) Math.min(duration, (System.nanoTime() - startedAt) / 1000000L);
    }
}
