/*
 * Adds one beacon with a 1000 ms tick to the demo campaign's init response, then moves the main
 * looper's clock while the game activity is paused and again after it resumes. Paused for one and
 * a half ticks, no beacon may be posted; resumed for 1.1 ticks, at least one must be.
 */
package com.greedygame.android.beacons;

import static com.greedygame.android.GreedyGameTestSupport.initAndWaitForCampaign;
import static com.greedygame.android.GreedyGameTestSupport.keepIdling;
import static com.greedygame.android.GreedyGameTestSupport.server;
import static com.greedygame.android.GreedyGameTestSupport.startGameController;
import static com.greedygame.android.GreedyGameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.GreedyGameRoutes;

/* Session beacons: a beacon from the init response posts after each tick of play, and not while the game is paused. */
@RunWith(RobolectricTestRunner.class)
public class SessionBeaconTest {

    @Test
    public void beaconPostsAfterATickOfPlayOnly() throws Exception {
        server();
        GreedyGameRoutes.addDemoCampaign();
        GreedyGameRoutes.campaign().put("beacons", new JSONArray().put(new JSONObject()
                .put("bid", 7).put("btype", 1).put("tick", 1000).put("expiry", -1).put("verbosity", 2)));
        ActivityController<AppActivity> game = startGameController();
        initAndWaitForCampaign();

        game.pause();
        // 1500 ms is more than one tick, so a timer that kept running while paused would have
        // posted by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        keepIdling(300);
        assertTrue(GreedyGameRoutes.beacons().isEmpty());

        game.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> !GreedyGameRoutes.beacons().isEmpty());
        JSONObject body = new JSONObject(GreedyGameRoutes.beacons().get(0));
        // The body's beacons field is itself a JSON string, and the bid put in as the number 7
        // comes back as the string "7".
        assertEquals("7", new JSONObject(body.getString("beacons")).getString("bid"));
    }
}
