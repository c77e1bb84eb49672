/*
 * Sets the init response's deathstar batch size to 2 and makes every event post fail so reported
 * events stay unsynced, then reports two clicks. From the batches the server received it checks
 * that every batch held exactly two events and that no _id was sent twice.
 */
package com.greedygame.android.sql;

import static com.greedygame.android.GreedyGameTestSupport.initAndWaitForCampaign;
import static com.greedygame.android.GreedyGameTestSupport.keepIdling;
import static com.greedygame.android.GreedyGameTestSupport.server;
import static com.greedygame.android.GreedyGameTestSupport.startGame;
import static com.greedygame.android.GreedyGameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.greedygame.android.constants.RequestConstants.EventType;
import com.greedygame.android.helper.ReportEventHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GreedyGameRoutes;

/*
 * DeathStar: events the server did not take are sent again in batches of the init response's
 * size, each once. The log also holds earlier sessions' unsynced events, which go out first.
 */
@RunWith(RobolectricTestRunner.class)
public class DeathStarTest {

    /* ids of the events sent so far, one per sending; fails on a batch of another size */
    static List<Integer> sentIds() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (JSONArray batch : GreedyGameRoutes.deathstarBatches()) {
            // The expected size 2 is the batchsize set in the test; the failure message shows the
            // batch that broke it.
            assertEquals(batch.toString(), 2, batch.length());
            for (int i = 0; i < batch.length(); i++) {
                ids.add(batch.getJSONObject(i).getInt("_id"));
            }
        }
        return ids;
    }

    /**
     * Finds the _id of the first sent event whose JSON mentions float_synced; float_synced_2 also
     * matches, so either click counts.
     */
    static Integer clickId() throws Exception {
        for (JSONArray batch : GreedyGameRoutes.deathstarBatches()) {
            for (int i = 0; i < batch.length(); i++) {
                if (batch.getJSONObject(i).toString().contains("float_synced")) {
                    return batch.getJSONObject(i).getInt("_id");
                }
            }
        }
        return null;
    }

    @Test
    public void unsyncedEventsAreSentInBatchesOnce() throws Exception {
        server();
        GreedyGameRoutes.addDemoCampaign();
        GreedyGameRoutes.campaign().put("deathstar", new JSONObject().put("batchsize", 2).put("interval", 1));
        GreedyGameRoutes.failEvents(1000);
        startGame();
        initAndWaitForCampaign();
        // Only full batches go out: of two clicks, at least the first makes one up whatever the
        // number of earlier events.
        ReportEventHelper.getInstance().reportFloatAdEvents(EventType.GG_ADCLICK, "float_synced");
        Thread.sleep(5);
        ReportEventHelper.getInstance().reportFloatAdEvents(EventType.GG_ADCLICK, "float_synced_2");

        // Waits until a click has gone out in a batch, then idles on so that any resending would
        // show up as a repeated _id.
        waitFor(() -> clickId() != null);
        keepIdling(2500);
        List<Integer> ids = sentIds();
        // A set drops duplicate ids, so equal sizes mean every id was sent once.
        assertEquals(ids.toString(), new HashSet<>(ids).size(), ids.size());
    }
}
