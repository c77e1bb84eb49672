/*
 * Starts the game with and without the demo campaign and checks what the SDK told the game through
 * GreedyGame.toldGame and which file paths it answers afterwards.
 */
package com.greedygame.android.platforms.cocos2dx;

import static com.greedygame.android.GreedyGameTestSupport.initAndWaitForCampaign;
import static com.greedygame.android.GreedyGameTestSupport.server;
import static com.greedygame.android.GreedyGameTestSupport.startGame;
import static com.greedygame.android.GreedyGameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GreedyGameRoutes;

/* The game's start with the flag on, init, the campaign download and the unit paths. */
@RunWith(RobolectricTestRunner.class)
public class GreedyGameStartTest {

    @Test
    public void initDownloadsTheCampaignAndAnswersUnitPaths() throws Exception {
        server();
        GreedyGameRoutes.addDemoCampaign();
        startGame();
        initAndWaitForCampaign();

        assertTrue(GreedyGame.toldGame.toString(), GreedyGame.toldGame.contains("onProgress 100"));
        // The last message told to the game must be onAvailable, after progress has reached 100.
        assertEquals("onAvailable", GreedyGame.toldGame.get(GreedyGame.toldGame.size() - 1));
        assertTrue(new File(GreedyGame.getCampaignPath()).isDirectory());
        File nativeUnit = new File(GreedyGame.getNativeUnitPathById("native_logo"));
        assertTrue(nativeUnit.length() > 0);
        // A native unit is found both by its id native_logo and by its name logo, and both lookups
        // must give the same file.
        assertEquals(nativeUnit.getPath(), GreedyGame.getNativeUnitPathByName("logo"));
        assertTrue(new File(GreedyGame.getFloatUnitPathById("float_home")).length() > 0);
        // An id not in the campaign gives null rather than a path.
        assertNull(GreedyGame.getNativeUnitPathById("not_in_campaign"));
        waitFor(() -> GreedyGameRoutes.eventNames().contains("ggstart"));
    }

    @Test
    public void noCampaignTellsTheGameUnavailable() throws Exception {
        server();
        startGame();
        initAndWaitForCampaign();

        // With no campaign added, init ends by telling the game onUnavailable and leaves no
        // campaign path.
        assertEquals("onUnavailable", GreedyGame.toldGame.get(GreedyGame.toldGame.size() - 1));
        assertFalse(GreedyGame.toldGame.contains("onAvailable"));
        assertNull(GreedyGame.getCampaignPath());
    }
}
