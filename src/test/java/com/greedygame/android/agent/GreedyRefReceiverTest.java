package com.greedygame.android.agent;

import static com.greedygame.android.GreedyGameTestSupport.idle;
import static com.greedygame.android.GreedyGameTestSupport.server;
import static com.greedygame.android.GreedyGameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.constants.SDKConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GreedyGameRoutes;
import standin.StandInServer;

/* The install referrer becomes a "referrer" event; the debug broadcast commands are answered. */
@RunWith(RobolectricTestRunner.class)
public class GreedyRefReceiverTest {

    @Test
    public void installReferrerIsSentAsAnEvent() throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        // The Play Store's broadcast reaches the receiver the manifest declares.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dnewsletter%26utm_campaign%3Dspring"));

        // The upload runs off the main thread, so the test polls until the event arrives before
        // reading it.
        waitFor(() -> GreedyGameRoutes.eventNames().contains("referrer"));
        JSONObject event = GreedyGameRoutes.events().get(0);
        // The extra is URL-decoded into "utm_source=newsletter&utm_campaign=spring" and split on
        // "&"; the first pair is kept whole under "referrer", and the campaign pair becomes its
        // own field.
        assertEquals("utm_source=newsletter", event.getString("referrer"));
        assertEquals("spring", event.getString("utm_campaign"));
        assertEquals(app.getPackageName(), event.getString("package_name"));
    }

    @Test
    public void referrerWithABarePercentSignIsStillSentAsAnEvent() throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        // "50%off" contains a percent sign that is not a valid escape, so decoding it cannot
        // succeed; the event must be sent anyway.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=newsletter&utm_content=50%off"));

        waitFor(() -> GreedyGameRoutes.eventNames().contains("referrer"));
        assertEquals(app.getPackageName(), GreedyGameRoutes.events().get(0).getString("package_name"));
    }

    @Test
    public void debugCommandsAreAnsweredToTheSender() throws Exception {
        StandInServer server = server();
        Application app = RuntimeEnvironment.getApplication();
        // Appending "2" gives a base that differs from the current one, so the assertion on
        // getApiBase proves that set_api_base took effect.
        String base = GreedyGameRoutes.apiBase(server) + "2";
        app.sendBroadcast(new Intent("com.greedygame.broadcast").putExtra("cmd", "set_api_base")
                .putExtra("value", base).putExtra("to", app.getPackageName()).putExtra("from", "com.tool"));
        app.sendBroadcast(new Intent("com.greedygame.broadcast").putExtra("cmd", "get_api_base")
                .putExtra("to", app.getPackageName()).putExtra("from", "com.tool"));
        // This command is addressed to another package, so it must go unanswered, which leaves
        // exactly two replies.
        app.sendBroadcast(new Intent("com.greedygame.broadcast").putExtra("cmd", "get_sdkv")
                .putExtra("to", "com.other.app").putExtra("from", "com.tool"));
        idle();

        assertEquals(base, RequestConstants.getApiBase());
        List<Intent> replies = new ArrayList<>();
        // Replies are the broadcasts that carry a "requestcmd" extra; the first answers
        // set_api_base and the second answers get_api_base.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.hasExtra("requestcmd")) {
                replies.add(sent);
            }
        }
        assertEquals(2, replies.size());
        assertTrue(replies.get(0).getBooleanExtra("success", false));
        // The reply is addressed to the package named in the command's "from" extra.
        assertEquals("com.tool", replies.get(1).getPackage());
        assertEquals(base, replies.get(1).getStringExtra("value"));
        assertEquals(SDKConstants.getInstance().getSDKNumber(), replies.get(1).getStringExtra("sdkv"));
    }

    /* The log command's path and file name cannot lead the log file out of the app's folder. */
    @Test
    public void logFileStaysInsideTheAppFolder() throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        Intent log = new Intent("com.greedygame.broadcast").putExtra("cmd", "log")
                .putExtra("to", app.getPackageName()).putExtra("from", "com.tool");
        // The path tries to climb two folders above the app's files folder.
        app.sendBroadcast(new Intent(log).putExtra("value", "on").putExtra("path", "../../outside").putExtra("filename", "gg.log"));
        idle();
        // Logging is turned off so the log file is closed before the folders are checked.
        app.sendBroadcast(new Intent(log).putExtra("value", "off"));
        idle();
        // The SDK's files folder is that of the context it was installed with.
        assertFalse(new File(GreedyGameAgent.getAppContext().getFilesDir(), "../../outside").exists());
        assertFalse(new File(GreedyGameAgent.getAppContext().getExternalFilesDir(null), "../../outside").exists());
    }
}
