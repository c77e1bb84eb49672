/*
 * Opens the engagement window for the demo campaign's float_home unit and works the page's
 * JavaScript bridge by calling its methods directly, as the page's script would. Actions must
 * reach the game through GreedyGame.toldGame and closing must finish the activity. Only after the
 * activity is driven through pause, stop and destroy is gg_adclose awaited, alongside the
 * gg_adopen and gg_adclick events.
 */
package com.greedygame.android.engagement_window.web;

import static com.greedygame.android.GreedyGameTestSupport.idle;
import static com.greedygame.android.GreedyGameTestSupport.initAndWaitForCampaign;
import static com.greedygame.android.GreedyGameTestSupport.server;
import static com.greedygame.android.GreedyGameTestSupport.startGame;
import static com.greedygame.android.GreedyGameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.greedygame.android.adhead.GGAdHeadActivity;
import com.greedygame.android.platforms.cocos2dx.GreedyGame;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.GreedyGameRoutes;

/* showEngagementWindow opens the web frame; the page's bridge reaches the game; closing reports gg_adclose. */
@RunWith(RobolectricTestRunner.class)
public class EngagementWindowTest {

    /**
     * Depth-first search for the first EngageWebView in a view tree, the root included; null if
     * there is none.
     */
    static EngageWebView findWebView(View view) {
        if (view instanceof EngageWebView) {
            return (EngageWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EngageWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void windowShowsThePageAndItsBridgeReachesTheGame() throws Exception {
        server();
        GreedyGameRoutes.addDemoCampaign();
        AppActivity game = startGame();
        initAndWaitForCampaign();

        GreedyGame.showEngagementWindow("float_home");
        idle();
        Intent opened = shadowOf(game).getNextStartedActivity();
        ActivityController<GGAdHeadActivity> controller = Robolectric.buildActivity(GGAdHeadActivity.class, opened).setup();
        EngageWebView page = findWebView(controller.get().getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/greedygame/pages/float_home.html"));

        // The object the page sees as GGBridge, fetched from the web view's shadow; it carries the
        // unit id the window was opened for.
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("GGBridge");
        assertEquals("float_home", bridge.getUnitId());
        bridge.actionPerformed("claim_reward");
        // The list of messages sent to the game is the failure message, so a miss shows what was
        // sent instead.
        assertTrue(GreedyGame.toldGame.toString(), GreedyGame.toldGame.contains("onActionPerformed claim_reward float_home"));
        bridge.redirect("http://127.0.0.1:1/store");
        bridge.close();
        assertTrue(controller.get().isFinishing());
        // Finishing alone does not run the lifecycle in Robolectric, so the controller drives it
        // to destroy before the close event is expected.
        controller.pause().stop().destroy();
        waitFor(() -> GreedyGameRoutes.eventNames().contains("gg_adclose"));
        assertTrue(GreedyGameRoutes.eventNames().containsAll(java.util.Arrays.asList("gg_adopen", "gg_adclick")));
    }
}
