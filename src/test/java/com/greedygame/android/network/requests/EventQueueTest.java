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

/* Job 5: events are logged, retried until the server takes them, and given up after ten tries. */
@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    /* queued, tries and whether synced_at is set, of the logged event */
    static String row(String event) {
        try (Cursor c = DungeonMaster.getInstance().getReadableDatabase().rawQuery(
                "SELECT queued, tries, synced_at FROM eventlog WHERE event=?", new String[]{event})) {
            c.moveToFirst();
            return c.getInt(0) + "," + c.getInt(1) + "," + (c.getLong(2) != 0);
        }
    }

    static int before;

    /* posts of the event made by this test */
    static int posts(StandInServer server, String event) {
        int n = -before;
        for (StandInServer.Request r : server.requests(GreedyGameRoutes.PREFIX)) {
            n += r.path.endsWith("/events") && r.bodyText().contains("\"event\":\"" + event + "\"") ? 1 : 0;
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
        before = 0;
        before = posts(server, "gg_adclick");

        ReportEventHelper.getInstance().reportFloatAdEvents(EventType.GG_ADCLICK, "float_home");
        waitFor(() -> GreedyGameRoutes.eventNames().contains("gg_adclick"));

        assertEquals(4, posts(server, "gg_adclick"));
        waitFor(() -> row("gg_adclick").equals("0,3,true"));
    }

    @Test
    public void eventIsGivenUpAfterTenTriesAndLeftUnsynced() throws Exception {
        StandInServer server = server();
        GreedyGameRoutes.addDemoCampaign();
        startGame();
        initAndWaitForCampaign();
        GreedyGameRoutes.failEvents(1000);
        before = 0;
        before = posts(server, "gg_adclick");

        ReportEventHelper.getInstance().reportFloatAdEvents(EventType.GG_ADCLICK, "float_home");
        waitFor(() -> posts(server, "gg_adclick") == 10 && row("gg_adclick").startsWith("0,"));

        assertEquals("0,9,false", row("gg_adclick"));
        keepIdling(300);
        assertEquals(10, posts(server, "gg_adclick"));
    }
}
