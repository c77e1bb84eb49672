/*
 * Covers the GCM push path. MyGcmListenerService posts a notification built from a JSON message,
 * GCMAnalyticsReceiver opens the game or a link on tap, and MyInstanceIDListenerService sends the
 * push token again on refresh. The login helper starts a StandInServer with the Nazara routes,
 * initialises the SDK against it, and blocks until apiInit reports success. The tracked helper
 * scans NazaraRoutes.events from a given index for a Notification event. Tests note the event
 * count before acting, so events from login or earlier tests are ignored.
 */
package in.co.cc.nsdk.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NsdkAdsTestSupport;
import in.co.cc.nsdk.network.observers.InitApiObserver;
import standin.NazaraRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /* The SDK as the Application started it, pointed at the stand-in server and logged in. */
    private StandInServer login() throws Exception {
        StandInServer server = StandInServer.start();
        NazaraRoutes.register(server);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("x-nordedex-app-secret-key", NazaraRoutes.SECRET);
        params.put("AppConfig_INITIAL_CONFIG", "{\"game\":{}}");
        // A fixed ANDROID_ID gives the SDK a stable device id for its requests.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "gcm-dev");
        // isDebug is static and is set before init.
        NAZARASDK.isDebug = false;
        NAZARASDK.init(app, params);
        NAZARASDK.App.updateVersion("1.58");
        // The base URL is changed after init but before apiInit, so the login call reaches the
        // local server.
        NAZARASDK.URL.changeBaseURL(server.baseUrl() + NazaraRoutes.PREFIX);
        final boolean[] loggedIn = {false};
        NAZARASDK.Api.apiInit(new InitApiObserver() {
            @Override
            public void onApiInit(boolean success, String response) {
                loggedIn[0] = success;
            }
        });
        // Only a successful init sets the flag, so a failed login never ends this wait.
        NsdkAdsTestSupport.waitFor(() -> loggedIn[0]);
        return server;
    }

    /* Whether the SDK sent the notification event of that action for that message. */
    private static boolean tracked(int from, String action, String id) {
        // Holding the list's monitor while scanning means additions made under the same lock
        // cannot change the list mid-scan.
        synchronized (NazaraRoutes.events) {
            for (JSONObject e : NazaraRoutes.events.subList(from, NazaraRoutes.events.size())) {
                // An event matches only when its category is Notification, its event is the given
                // action, and properties.id is the message id.
                if ("Notification".equals(e.optString("category")) && action.equals(e.optString("event"))
                        && id.equals(e.optJSONObject("properties").optString("id")))
                    return true;
            }
        }
        return false;
    }

    /* A GCM message as GcmReceiver hands it to the service; returns the notification it posts. */
    private Notification receive(JSONObject message) throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The message JSON travels in the "default" extra and the sender in "from"; the sender
        // later reappears as FROM in the opened Intent.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender-1")
                .putExtra("default", message.toString());
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        // Exactly one notification is expected, because the message produces a single post.
        NsdkAdsTestSupport.waitFor(() -> notifications.size() == 1);
        return notifications.getAllNotifications().get(0);
    }

    /* The message's decoration makes the notification; opening it opens the app's activity with the message; both are tracked. */
    @Test
    public void messageIsPostedAndOpeningItOpensTheGame() throws Exception {
        login();
        // Events from before this point, including those sent during login, are excluded from
        // tracked.
        int events = NazaraRoutes.events.size();
        Notification n = receive(new JSONObject().put("id", "msg-7").put("decoration", new JSONObject()
                .put("title", "Your energy is full").put("subtitle", "Run again")
                .put("small_icon", new JSONObject().put("type", "DRAWABLE").put("value", "ic_launcher_icon"))));
        assertEquals("Your energy is full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Run again", n.extras.getString(Notification.EXTRA_TEXT));
        NsdkAdsTestSupport.waitFor(() -> tracked(events, "Received", "msg-7"));

        new GCMAnalyticsReceiver().onReceive(app, shadowOf(n.contentIntent).getSavedIntent());
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Opening the message starts the game's LoadingScreen, with the sender carried in the
        // INTENT_IDENTIFIER bundle.
        assertEquals("org.cocos2dx.cpp.LoadingScreen", opened.getComponent().getClassName());
        assertEquals("sender-1", opened.getBundleExtra("INTENT_IDENTIFIER").getString("FROM"));
        NsdkAdsTestSupport.waitFor(() -> tracked(events, "Open", "msg-7"));
    }

    /* An action of type URL opens its link instead of the game. */
    @Test
    public void urlActionOpensTheLink() throws Exception {
        // This test skips login, so it checks only the notification and the opened Intent, not
        // tracked events.
        Notification n = receive(new JSONObject().put("id", "msg-8").put("decoration", new JSONObject().put("title", "Sale"))
                .put("action", new JSONObject().put("type", "url").put("value", "https://shop.example/sale")));
        new GCMAnalyticsReceiver().onReceive(app, shadowOf(n.contentIntent).getSavedIntent());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/sale", opened.getDataString());
    }

    /* A token refresh registers the device's push token with the SDK server again. */
    @Test
    public void tokenRefreshRegistersThePushTokenAgain() throws Exception {
        StandInServer server = login();
        // The refresh service reads the token stored in default preferences under this key.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("FCM_TOKEN_PREFS_PLAYON", "push-token-9").commit();
        String path = NazaraRoutes.PREFIX + "/notifications/activate";
        // Counting the existing requests first means any activate call made during login is not
        // mistaken for the refresh.
        int before = server.requests(path).size();

        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        NsdkAdsTestSupport.waitFor(() -> server.requests(path).size() > before);
        // The first new activate request must carry the stored token in its body.
        assertTrue(server.requests(path).get(before).bodyText().contains("push-token-9"));
    }
}
