/*
 * Reports a gg_adclick event straight through ReportEventHelper while the server rejects a set
 * number of event posts, then counts the posts for that unit and reads the event's row in the
 * eventlog table. Each test clicks its own unit id, so its posts are not mixed with other events.
 */
package com.greedygame.android.network.requests;

import static com.greedygame.android.GreedyGameTestSupport.initAndWaitForCampaign;
import static com.greedygame.android.GreedyGameTestSupport.keepIdling;
import static com.greedygame.android.GreedyGameTestSupport.server;
import static com.greedygame.android.GreedyGameTestSupport.startGame;
import static com.greedygame.android.GreedyGameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.greedygame.android.constants.RequestConstants.EventType;
import com.greedygame.android.helper.ReportEventHelper;
import com.greedygame.android.sql.DungeonMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GreedyGameRoutes;
import standin.StandInServer;

/* Events are logged, retried until the server takes them, and given up after ten tries. */
@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    /* queued, tries and whether synced_at is set, of the latest logged event (the log keeps earlier sessions' events) */
    static String row(String event) {
        try (Cursor c = DungeonMaster.getInstance().getReadableDatabase().rawQuery(
                "SELECT queued, tries, synced_at FROM eventlog WHERE event=? ORDER BY _id DESC LIMIT 1", new String[]{event})) {
            c.moveToFirst();
            // Example: "0,3,true" means queued is 0, three tries are recorded and synced_at is
            // set.
            return c.getInt(0) + "," + c.getInt(1) + "," + (c.getLong(2) != 0);
        }
    }

    /* posts of the click event on the unit (each test clicks its own unit) */
    static int posts(StandInServer server, String unitId) {
        int n = 0;
        for (StandInServer.Request r : server.requests(GreedyGameRoutes.PREFIX)) {
            String body = r.bodyText();
            // A post counts when it went to an /events path and its body names both gg_adclick and
            // this unit id.
            n += r.path.endsWith("/events") && body.contains("\"event\":\"gg_adclick\"") && body.contains("\"" + unitId + "\"") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void failedEventIsRetriedUntilTheServerTakesIt() throws Exception {
        StandInServer server = server();
        GreedyGameRoutes.addDemoCampaign();
        startGame();
        initAndWaitForCampaign();
        GreedyGameRoutes.failEvents(3);

        ReportEventHelper.getInstance().reportFloatAdEvents(EventType.GG_ADCLICK, "float_retried");
        waitFor(() -> GreedyGameRoutes.eventNames().contains("gg_adclick"));

        // Three rejected posts and the accepted fourth make 4, and the row then records 3 tries.
        assertEquals(4, posts(server, "float_retried"));
        waitFor(() -> row("gg_adclick").equals("0,3,true"));
    }

    @Test
    public void eventIsGivenUpAfterTenTriesAndLeftUnsynced() throws Exception {
        StandInServer server = server();
        GreedyGameRoutes.addDemoCampaign();
        startGame();
        initAndWaitForCampaign();
        GreedyGameRoutes.failEvents(1000);

        ReportEventHelper.getInstance().reportFloatAdEvents(EventType.GG_ADCLICK, "float_given_up");
        // Waits for both the tenth post and a queued value of 0, so the row is compared only once
        // both are in place.
        waitFor(() -> posts(server, "float_given_up") == 10 && row("gg_adclick").startsWith("0,"));

        // Ten posts leave tries at 9, one less than the posts as in the retry test, and synced_at
        // stays unset.
        assertEquals("0,9,false", row("gg_adclick"));
        keepIdling(300);
        // After more idle time the count must still be 10: there is no eleventh post.
        assertEquals(10, posts(server, "float_given_up"));
    }
}
