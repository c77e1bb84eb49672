/*
 * Robolectric tests of loading, caching and playing a video ad against the StandInServer's ad
 * routes. setUp clears the routes' recorded data and builds a plain host activity. That activity
 * supplies the cache directory and captures started activities. newAd points an ad at the server's
 * ad path. Its listener appends one word per callback to events, so a test can check both which
 * callbacks came and their order. The play test follows the bid, the cached file, the player
 * activity, completion, close and the tracking pings. The error test checks the errors for an
 * unfilled unit and for a missing one.
 */
package com.zalteza.zapr.videosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.zalteza.zapr.videosdk.net.VideoAdResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.torroza.sourcekit.activity.VASTActivity;
import org.torroza.sourcekit.util.AdCacheHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.ZaprRoutes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZaprVideoAdTest {

    private StandInServer server;
    private Activity activity;
    /**
     * JUnit makes a new test instance per test, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        ZaprRoutes.register(server);
        // Clearing drops bid requests and ads from earlier tests; bidRequests().get(0) relies on
        // this run's bid being the first.
        ZaprRoutes.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * This wait never fails by itself: after the last round it idles once more, so posted
     * callbacks run, and the caller's assertions decide.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ZaprVideoAd newAd(String unit) {
        ZaprVideoAd ad = new ZaprVideoAd(activity);
        ad.setAdUnitId(unit);
        ad.setAdServerUrl(server.baseUrl() + "/zapr/ad");
        ad.setRequestForPermissionsEnabled(false);
        ad.setLocationDetectionEnabled(false);
        ad.enableVideoAdCloseButton(true);
        // Each callback appends a fixed word, and an error appends its code, as in "error 1001".
        ad.setZaprVideoAdEventListener(new ZaprVideoAdEventListener() {
            public void onAdReady(VideoAdResponse r, String vast) { events.add("ready"); }
            public void onVideoAdStarted() { events.add("started"); }
            public void onVideoAdClicked() { events.add("clicked"); }
            public void onVideoAdFinished() { events.add("finished"); }
            public void onVideoPlayerClosed() { events.add("closed"); }
            public void onVideoAdError(int code, String msg) { events.add("error " + code); }
        });
        return ad;
    }

    @Test
    public void bidCachesAndPlaysVastAd() throws Exception {
        ZaprRoutes.addVideoAd("unit-1");
        // Counts are taken before loading, so at the end each ping path must have exactly one new
        // request.
        String[] pings = {"impression", "start", "midpoint", "complete", "close"};
        java.util.Map<String, Integer> before = new java.util.HashMap<>();
        for (String ping : pings) {
            before.put(ping, server.requests("/zapr/track/" + ping).size());
        }
        ZaprVideoAd ad = newAd("unit-1");
        ad.loadAd();
        // Waits for any event, then requires that it was "ready" alone.
        waitFor(() -> !events.isEmpty());
        assertEquals("[ready]", events.toString());
        assertTrue(ad.isVideoAdLoaded());
        assertTrue(ZaprRoutes.bidRequests().get(0).contains("\"adunitid\":\"unit-1\""));
        // The video is stored as exactly one file under ads_cache in the cache dir, and the cache
        // helper keys its entries by that absolute path.
        File[] cached = new File(activity.getCacheDir(), "ads_cache").listFiles();
        assertEquals(1, cached.length);
        assertTrue(new AdCacheHelper(activity).getAllCacheEntries().containsKey(cached[0].getAbsolutePath()));

        ad.showVideoAd();
        waitFor(() -> events.contains("started"));
        // The shadow records the player intent without launching it, so the player is built from
        // it by hand.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VASTActivity.class.getName(), play.getComponent().getClassName());
        VASTActivity player = Robolectric.buildActivity(VASTActivity.class, play).setup().get();
        // Child 0 of the content frame holds the video at its own child 0, and its URI must be the
        // cached file's path, so playback comes from the cache.
        ViewGroup root = (ViewGroup) player.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        VideoView video = (VideoView) frame.getChildAt(0);
        assertEquals(cached[0].getAbsolutePath(), shadowOf(video).getVideoURIString());
        View screen = player.getWindow().getDecorView();
        // Exact 800x480 specs render the player in landscape.
        screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 800, 480);
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(800, 480, android.graphics.Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(shot));
        new File("target").mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/zapr-vast-player.png")) {
            shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calling the completion listener with a null player ends playback and yields "finished".
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Clicking the frame's child 2 closes the player: "closed" is reported and the activity
        // finishes.
        frame.getChildAt(2).performClick();
        waitFor(() -> events.contains("closed"));
        assertEquals("[ready, started, finished, closed]", events.toString());
        assertTrue(player.isFinishing());
        // The loop repeats the check with the ping name as message, because the wait above cannot
        // fail.
        waitFor(() -> java.util.Arrays.stream(pings).allMatch(p -> server.requests("/zapr/track/" + p).size() == before.get(p) + 1));
        for (String ping : pings) {
            assertEquals(ping, before.get(ping) + 1, server.requests("/zapr/track/" + ping).size());
        }
    }

    @Test
    public void noFillAndMissingUnitReportErrors() throws Exception {
        // "unit-none" has no ad on the server, so its error comes asynchronously and is waited
        // for.
        newAd("unit-none").loadAd();
        waitFor(() -> !events.isEmpty());
        ZaprVideoAd noUnit = newAd(null);
        // No wait follows, so the error for the null unit must already be recorded when loadAd
        // returns.
        noUnit.loadAd();
        assertEquals("[error 1001, error 1004]", events.toString());
        // A failed load leaves nothing to show, so no activity is started.
        noUnit.showVideoAd();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
