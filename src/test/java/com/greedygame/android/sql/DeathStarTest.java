package com.greedygame.android.sql;

import static com.greedygame.android.GreedyGameTestSupport.initAndWaitForCampaign;
import static com.greedygame.android.GreedyGameTestSupport.keepIdling;
import static com.greedygame.android.GreedyGameTestSupport.server;
import static com.greedygame.android.GreedyGameTestSupport.startGame;
import static com.greedygame.android.GreedyGameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.greedygame.android.constants.RequestConstants.EventType;
import com.greedygame.android.helper.ReportEventHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GreedyGameRoutes;

/*
 * Job 5, DeathStar: events the server did not take are sent again in batches. The init response
 * gives only the batch size and interval, so the default sync window applies.
 */
@RunWith(RobolectricTestRunner.class)
public class DeathStarTest {

    @Test
    public void unsyncedEventsAreSentInBatchesOnce() throws Exception {
        server();
        GreedyGameRoutes.addDemoCampaign();
        GreedyGameRoutes.campaign().put("deathstar", new JSONObject().put("batchsize", 2).put("interval", 1));
        GreedyGameRoutes.failEvents(1000);
        startGame();
        initAndWaitForCampaign();
        ReportEventHelper.getInstance().reportFloatAdEvents(EventType.GG_ADCLICK, "float_home");

        waitFor(() -> !GreedyGameRoutes.deathstarBatches().isEmpty());
        JSONArray batch = GreedyGameRoutes.deathstarBatches().get(0);
        assertEquals(2, batch.length());
        assertEquals("ggstart", batch.getJSONObject(0).getString("event"));
        assertEquals("gg_adclick", batch.getJSONObject(1).getString("event"));
        keepIdling(2500);
        assertEquals(1, GreedyGameRoutes.deathstarBatches().size());
    }
}
