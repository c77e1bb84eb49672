/*
 * Fetches the demo campaign's float_home unit and checks that its layer is shown, sized 96 dp and
 * placed by the display metrics. A tap on its first child must start GGAdHeadActivity for that
 * unit, which is then built by hand, and removing the unit hides the layer again. The second test
 * empties the unit's frames and expects showEngagementWindow to start nothing.
 */
package com.greedygame.android.adhead;

import static com.greedygame.android.GreedyGameTestSupport.floatLayer;
import static com.greedygame.android.GreedyGameTestSupport.idle;
import static com.greedygame.android.GreedyGameTestSupport.initAndWaitForCampaign;
import static com.greedygame.android.GreedyGameTestSupport.saveScreen;
import static com.greedygame.android.GreedyGameTestSupport.server;
import static com.greedygame.android.GreedyGameTestSupport.startGame;
import static com.greedygame.android.GreedyGameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.greedygame.android.platforms.cocos2dx.GreedyGame;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.GreedyGameRoutes;

/* The float unit shows at the server's position; a tap records the click and opens the engagement window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatUnitTest {

    @Test
    public void floatUnitShowsAndItsTapOpensTheEngagementWindow() throws Exception {
        server();
        GreedyGameRoutes.addDemoCampaign();
        AppActivity game = startGame();
        initAndWaitForCampaign();

        GreedyGame.fetchFloatUnit("float_home");
        idle();
        FloatUnitLayout layer = floatLayer(game);
        assertEquals(View.VISIBLE, layer.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layer.getLayoutParams();
        // 96 dp converted to pixels, rounded; at density 2 this is 192.
        int size = Math.round(96 * game.getResources().getDisplayMetrics().density);
        assertEquals(size, params.width);
        int screenWidth = game.getResources().getDisplayMetrics().widthPixels;
        // The unit's center goes at 85% of the screen width, pulled in so its right half stays on
        // screen, and the margin is that center minus half the size. Example: width 200 px and
        // size 192 give 170 from the percentage and 200 - 96 = 104 from the clamp; the smaller is
        // 104, so leftMargin is 104 - 96 = 8.
        assertEquals(Math.min((int) (85 * screenWidth * 0.01), screenWidth - size / 2) - size / 2, params.leftMargin);
        saveScreen(game, "greedygame_float_unit");

        layer.getChildAt(0).performClick();
        // Robolectric records started activities without launching them, so the intent is read
        // here and used to build the window below.
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(GGAdHeadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("float_home", opened.getStringExtra("unitId"));
        GGAdHeadActivity window = Robolectric.buildActivity(GGAdHeadActivity.class, opened).setup().get();
        saveScreen(window, "greedygame_engagement_window");
        waitFor(() -> GreedyGameRoutes.eventNames().contains("gg_adopen"));

        GreedyGame.removeFloatUnit("float_home");
        idle();
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void floatUnitWithoutFramesOpensNoWindow() throws Exception {
        server();
        JSONObject unit = GreedyGameRoutes.floatUnit("float_runend", 0xFFE65100, 96, 96, 85, 20);
        unit.getJSONObject("data").put("frames", new JSONArray());
        GreedyGameRoutes.setCampaign("banner-1", unit);
        AppActivity game = startGame();
        initAndWaitForCampaign();
        // Clears activities recorded while the game started, so the null below speaks only for
        // showEngagementWindow.
        shadowOf(game).clearNextStartedActivities();

        GreedyGame.showEngagementWindow("float_runend");
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
