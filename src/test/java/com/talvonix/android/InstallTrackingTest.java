package com.talvonix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import in.co.cc.nsdk.TalvoNixManager;
import standin.StandInServer;
import standin.TalvonixRoutes;

@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {

    private static List<StandInServer.Request> await(StandInServer server, String path, int count) throws Exception {
        for (int i = 0; i < 100 && server.requests(path).size() < count; i++) {
            Thread.sleep(50);
        }
        return server.requests(path);
    }

    @Test
    public void referrerRegistersTheInstallAndEventsAreUploadedEveryQuarterHour() throws Exception {
        StandInServer server = StandInServer.start();
        TalvonixRoutes.register(server);
        TokenUploader.baseUrl = server.baseUrl() + "/talvonix/";
        Context app = RuntimeEnvironment.getApplication();

        TalvoNixManager.getInstance().init(app, "key-42", "playstore", "true");
        TalvoNixManager.getInstance().installTracking(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dgoogle%26utm_campaign%3Dsummer%26dl%3Dgame%253A%252F%252Flevel%26p%3Dgift7"));

        assertEquals("utm_source=google&utm_campaign=summer&dl=game%3A%2F%2Flevel&p=gift7", AppState.getInstance().installReferrer);
        SharedPreferences prefs = app.getSharedPreferences("talvonix_referrer", 0);
        assertEquals("summer", prefs.getString("campaign", null));
        assertEquals("game://level", prefs.getString("deepLink", null));
        assertEquals("gift7", prefs.getString("payload", null));

        JSONObject registration = new JSONObject(await(server, "/talvonix/register", 1).get(0).bodyText());
        assertEquals("key-42", registration.getString("appkey"));
        assertEquals("playstore", registration.getString("channel"));
        assertTrue(registration.getString("referrer").contains("utm_campaign=summer"));
        for (int i = 0; i < 100 && AppState.getInstance().userId.isEmpty(); i++) {
            Thread.sleep(50);
        }
        String user = AppState.getInstance().userId;
        assertTrue(TalvonixRoutes.users.containsKey(user));

        DeepLinkTest.onDeepLinkCount(app, "winter");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        for (int i = 0; i < 100 && TalvonixRoutes.events.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, TalvonixRoutes.events.size());
        assertEquals("_app_open", TalvonixRoutes.events.get(0).getString("event"));
        assertEquals("winter", TalvonixRoutes.events.get(1).getJSONObject("params").getString("_reengagement"));
        assertEquals(user, TalvonixRoutes.events.get(1).getString("user"));
    }
}
