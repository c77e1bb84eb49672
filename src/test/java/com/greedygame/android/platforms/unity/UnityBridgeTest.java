/*
 * Runs the Unity version of GreedyGame with a Robolectric activity as UnityPlayer.currentActivity
 * and waits for the messages it sends to the named game object, each written as object name, dot,
 * method and argument.
 */
package com.greedygame.android.platforms.unity;

import static com.greedygame.android.GreedyGameTestSupport.server;
import static com.greedygame.android.GreedyGameTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GreedyGameRoutes;

/* The Unity bridge installs the agent in Unity's activity and messages the game object. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    @Test
    public void unityGameObjectIsToldTheCampaignIsAvailable() throws Exception {
        server();
        GreedyGameRoutes.addDemoCampaign();
        // sentMessages is static, so messages left from earlier tests are cleared first.
        UnityPlayer.sentMessages.clear();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        GreedyGame bridge = new GreedyGame();
        bridge.init("GGManager", false);
        waitFor(() -> UnityPlayer.sentMessages.contains("GGManager.GG_onAvailable()"));
        assertTrue(UnityPlayer.sentMessages.contains("GGManager.GG_onProgress(100)"));
        assertTrue(bridge.getCampaignPath() != null);
    }
}
