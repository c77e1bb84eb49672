package com.talvonix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.TalvonixRoutes;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTestTest {
    /**
     * Number of events already on the server before this test, so counted skips uploads made by
     * earlier tests.
     */
    private int uploaded;

    @Before
    public void setUp() {
        StandInServer server = StandInServer.start();
        TalvonixRoutes.register(server);
        TokenUploader.baseUrl = server.baseUrl() + "/talvonix/";
        uploaded = TalvonixRoutes.events.size();
    }

    /* Whether a re-engagement for campaign was logged since setUp: still waiting in the log or uploaded already. */
    private boolean counted(String campaign) throws Exception {
        for (int i = 0; i < 20; i++) {
            JSONArray pending = PAgent.takePending();
            // The entries are put back right away, so this check leaves the pending log as it
            // found it.
            PAgent.restore(pending);
            // The sublist is copied because subList is only a view of the live server list.
            List<JSONObject> events = new ArrayList<JSONObject>(TalvonixRoutes.events.subList(uploaded, TalvonixRoutes.events.size()));
            for (int j = 0; j < pending.length(); j++) {
                events.add(pending.getJSONObject(j));
            }
            for (JSONObject e : events) {
                if (campaign.equals(e.getJSONObject("params").optString("_reengagement"))) {
                    return true;
                }
            }
            // Retries 20 times, 25 ms apart, which is about half a second, in case the event is
            // logged off the main thread.
            Thread.sleep(25);
        }
        return false;
    }

    @Test
    public void viewLinkOpensTheLinkedActivityAndCountsTheReengagement() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("talvonix://open?pkgName=com.valbevia.com.junglerun.nordedex"
                + "&className=org.cocos2dx.cpp.LoadingScreen&dataUrl=game%3A%2F%2Fshop&c=spring"));
        DeepLinkTest activity = Robolectric.buildActivity(DeepLinkTest.class, link).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.cocos2dx.cpp.LoadingScreen", started.getComponent().getClassName());
        assertEquals("game://shop", started.getDataString());
        assertTrue(counted("spring"));
        // After the link is counted, the stored campaign is blanked to an empty string rather than
        // removed, because the default null would otherwise come back.
        assertEquals("", activity.getSharedPreferences("talvonix_referrer", 0).getString("campaign", null));
    }

    @Test
    public void otherActionsOpenTheLauncherWithoutCounting() throws Exception {
        // A non-VIEW action with the same kind of URI. Its parameters must be ignored.
        Intent notView = new Intent(Intent.ACTION_SEND, Uri.parse("talvonix://open?pkgName=x&className=y&c=autumn"));
        DeepLinkTest activity = Robolectric.buildActivity(DeepLinkTest.class, notView).setup().get();

        assertEquals("org.cocos2dx.cpp.LoadingScreen", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only the launcher activity was started; nothing for the link's className.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // To return false, counted must spend its full wait of about half a second.
        assertFalse(counted("autumn"));
    }
}
