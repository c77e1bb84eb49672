/*
 * Checks install-referrer handling and FCM token refresh against the local server from
 * TalvonixRoutes. A referrer intent makes TalvoNixManager decode the referrer into AppState and
 * the talvonix_referrer preferences, then post a registration that gives AppState a user id.
 * Re-engagement events logged after that are held until the main looper advances 15 minutes, and
 * are then uploaded with that user id. AppState, the TalvonixRoutes collections and
 * TokenUploader.baseUrl are static, so the tests measure from current sizes instead of from zero.
 */
package com.talvonix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import com.google.firebase.iid.FirebaseInstanceId;

import in.co.cc.nsdk.TalvoNixManager;
import standin.StandInServer;
import standin.TalvonixRoutes;

@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {

    /* The first request to path, from index from on, whose body holds marker (other starts also post). */
    private static JSONObject await(StandInServer server, String path, int from, String marker) throws Exception {
        // Polls up to 100 times with 50 ms between tries, about 5 seconds. It returns null when
        // nothing matches, so the caller asserts not null.
        for (int i = 0; i < 100; i++) {
            List<StandInServer.Request> requests = server.requests(path);
            for (int j = from; j < requests.size(); j++) {
                if (requests.get(j).bodyText().contains(marker)) {
                    return new JSONObject(requests.get(j).bodyText());
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static JSONObject reengagement(int from, String campaign) throws Exception {
        // Holds the list's monitor while iterating, since uploads can append to it from other
        // threads.
        synchronized (TalvonixRoutes.events) {
            for (JSONObject e : TalvonixRoutes.events.subList(from, TalvonixRoutes.events.size())) {
                if (campaign.equals(e.getJSONObject("params").optString("_reengagement"))) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void referrerRegistersTheInstallAndEventsAreUploadedEveryQuarterHour() throws Exception {
        StandInServer server = StandInServer.start();
        TalvonixRoutes.register(server);
        TokenUploader.baseUrl = server.baseUrl() + "/talvonix/";
        Context app = RuntimeEnvironment.getApplication();
        // Baselines, so the checks only see registrations and events that this test produced.
        int registers = server.requests("/talvonix/register").size();
        int events = TalvonixRoutes.events.size();

        // the Application started TalvoNix with the key and channel of its string resources
        TalvoNixManager.getInstance().installTracking(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dgoogle%26utm_campaign%3Dsummer%26dl%3Dgame%253A%252F%252Flevel%26p%3Dgift7"));

        // The extra is URL-decoded once: %3D becomes =, %26 becomes &, and %253A becomes %3A. That
        // leaves the dl value still encoded inside installReferrer.
        assertEquals("utm_source=google&utm_campaign=summer&dl=game%3A%2F%2Flevel&p=gift7", AppState.getInstance().installReferrer);
        SharedPreferences prefs = app.getSharedPreferences("talvonix_referrer", 0);
        assertEquals("summer", prefs.getString("campaign", null));
        assertEquals("game://level", prefs.getString("deepLink", null));
        assertEquals("gift7", prefs.getString("payload", null));

        // Looks only at registrations posted after the baseline whose body carries this referrer,
        // because other app starts also post to register.
        JSONObject registration = await(server, "/talvonix/register", registers, "utm_campaign=summer");
        assertNotNull(registration);
        assertEquals("standin-talvonix-key", registration.getString("appkey"));
        assertEquals("playstore", registration.getString("channel"));
        // The user id is set asynchronously after registration answers, so this waits until the
        // server knows that id.
        for (int i = 0; i < 100 && !TalvonixRoutes.users.containsKey(AppState.getInstance().userId); i++) {
            Thread.sleep(50);
        }
        String user = AppState.getInstance().userId;
        assertTrue(TalvonixRoutes.users.containsKey(user));

        DeepLinkTest.onDeepLinkCount(app, "winter");
        Thread.sleep(300);
        // After 300 ms the winter event still has not been uploaded, because uploads wait for the
        // timer.
        assertNull(reengagement(events, "winter"));
        // Moving the looper clock forward 15 minutes runs the scheduled upload. The loop after it
        // waits because the request itself finishes off the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        for (int i = 0; i < 100 && reengagement(events, "winter") == null; i++) {
            Thread.sleep(50);
        }
        // The uploaded event carries the user id that registration produced.
        assertEquals(user, reengagement(events, "winter").getString("user"));
    }

    /* A refreshed FCM token is kept and uploaded for the registered user. */
    @Test
    public void refreshedTokenIsStoredAndUploadedForTheUser() throws Exception {
        StandInServer server = StandInServer.start();
        TalvonixRoutes.register(server);
        TokenUploader.baseUrl = server.baseUrl() + "/talvonix/";
        // The user is registered on the server beforehand, so the token upload has a known user to
        // attach to.
        TalvonixRoutes.users.put("u-fiid", new JSONObject());
        AppState.getInstance().userId = "u-fiid";
        FirebaseInstanceId.setToken("fcm-77");

        // A single refresh must do two things: store the token in the talvonix_state preferences
        // and upload it for AppState's user.
        Robolectric.buildService(FIIDService.class).create().get().onTokenRefresh();

        for (int i = 0; i < 100 && !"fcm-77".equals(TalvonixRoutes.tokens.get("u-fiid")); i++) {
            Thread.sleep(50);
        }
        assertEquals("fcm-77", TalvonixRoutes.tokens.get("u-fiid"));
        assertEquals("fcm-77", RuntimeEnvironment.getApplication().getSharedPreferences("talvonix_state", 0).getString("fcmToken", null));
    }
}
