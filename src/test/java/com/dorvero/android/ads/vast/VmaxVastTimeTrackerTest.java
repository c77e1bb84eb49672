/*
 * Checks VmaxVastTimeTracker against a VAST ad served by the local StandInServer. The shared
 * VastAdController singleton parses the ad. VmaxNativeVastView then plays it, and the tracker's
 * quartile pings show up as requests under /vmax/track/<zone>/. A second test calls doInBackground
 * directly to show that a view without a duration ends the tracker.
 */
package com.dorvero.android.ads.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvero.android.ads.common.vast.controller.VastAdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.VmaxRoutes;

@RunWith(RobolectricTestRunner.class)
public class VmaxVastTimeTrackerTest {

    /**
     * Returns the last path segment of each tracking request for the zone, in the order the server
     * received them. For example, "/vmax/track/tt1/midpoint" gives "midpoint".
     */
    private List<String> quartiles(StandInServer server, String zone) {
        List<String> out = new ArrayList<>();
        for (StandInServer.Request r : server.requests("/vmax/track/" + zone + "/")) {
            out.add(r.path.substring(r.path.lastIndexOf('/') + 1));
        }
        return out;
    }

    /* While the native VAST view plays, each quartile of the parsed ad is pinged once, in order. */
    @Test
    public void quartilesArePingedWhilePlaying() throws Exception {
        StandInServer server = StandInServer.start();
        VmaxRoutes.register(server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VastAdController controller = VastAdController.getInstance();
        List<Object> loaded = new ArrayList<>();
        // Only the third argument is used, to record load completion. The loop gives parsing up to
        // 200 rounds of 10 ms, about 2 s, and idles the main looper each round because the
        // callback is delivered there.
        controller.init(VmaxRoutes.inlineVast("tt1"), null, loaded::add, null);
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        VmaxNativeVastView view = new VmaxNativeVastView(activity);
        view.play(1200);
        // Pings come from a background tracker in real time, so this only sleeps: at most 150
        // rounds of 20 ms, about 3 s, or until three quartiles have arrived.
        for (int i = 0; i < 150 && quartiles(server, "tt1").size() < 3; i++) {
            Thread.sleep(20);
        }
        // Playback is stopped before reading the requests, so the assertion sees a finished list.
        view.stop();
        assertEquals(List.of("firstQuartile", "midpoint", "thirdQuartile"), quartiles(server, "tt1"));
        // The controller comes from getInstance and is shared by every test in the run, so its
        // state must be cleared here.
        controller.cleanUp();
    }

    /* A video without a duration has no quartiles: the tracker returns instead of polling forever. */
    @Test(timeout = 5000)
    public void zeroDurationEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // doInBackground runs synchronously on the test thread. If it kept polling, the 5000 ms
        // timeout would fail the test instead of hanging it.
        assertNull(new VmaxVastTimeTracker().doInBackground(new VmaxNativeVastView(activity), VastAdController.getInstance()));
    }
}
