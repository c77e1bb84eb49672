/*
 * Sends FCM data messages along the app's declared manifest path and checks the notifications that
 * SchedulePushService posts. The push helper resolves the service declared for the MESSAGING_EVENT
 * action, starts it with the message's data as extras, and asserts that it starts
 * SchedulePushService. It then runs that IntentService's handleIntent directly. Tests wait until
 * the shadow NotificationManager holds exactly one notification, then inspect its extras, content
 * intent and actions. A tap is simulated by handing a saved PendingIntent's Intent to
 * FCMAnalyticsBroadcastReceiver and checking which activity starts.
 */
package in.co.cc.nsdk.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NsdkAdsTestSupport;
import standin.CrossPromoRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchedulePushServiceTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NAZARASDK.AppConfig.setShowLog(app, true);
        NAZARASDK.FirebaseNSDK.initcasheMemory();
        // The shadow records every posted notification, so tests can count and read them.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /* An FCM message, delivered as Android does to the service the app declares for it; what the SDK starts is run as Android runs the IntentService. */
    @SuppressWarnings("unchecked")
    private void push(HashMap<String, String> data) throws Exception {
        // Setting the package limits resolution to this app, so resolveService finds the service
        // the app declares for this action.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (String key : data.keySet()) {
            // Each data entry becomes a string extra, the same way an FCM data payload arrives.
            message.putExtra(key, data.get(key));
        }
        String declared = app.getPackageManager().resolveService(message, 0).serviceInfo.name;
        // Robolectric records services started from here instead of running them, so the next line
        // reads the recorded Intent.
        Robolectric.buildService((Class<? extends Service>) Class.forName(declared), message).create().startCommand(0, 1);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SchedulePushService.class.getName(), start.getComponent().getClassName());
        // handleIntent runs the IntentService's work on the test thread, so the notification is
        // built before the waits below.
        Robolectric.buildIntentService(SchedulePushService.class, start).create().handleIntent();
    }

    /* A plain text push is posted with its title and text; opening it opens the game and clears it. */
    @Test
    public void textPushIsPostedAndOpensTheGame() throws Exception {
        // One icon object is reused for the small, large and big icons.
        JSONObject icon = new JSONObject().put("type", "drawable").put("value", "ic_launcher_icon");
        HashMap<String, String> data = new HashMap<>();
        data.put("messageId", "m1");
        // With advanced set to "false", only the decoration describes the notification; the banner
        // test sets "true" and adds advancedAttributes.
        data.put("advanced", "false");
        // Nested JSON is sent as a string, because FCM data values are strings.
        data.put("decoration", new JSONObject().put("title", "Energy is full").put("subtitle", "Come back and run")
                .put("smallIcon", icon).put("largeIcon", icon).put("bigIcon", icon)
                .put("sound", new JSONObject().put("type", "default").put("value", "")).toString());
        push(data);
        NsdkAdsTestSupport.waitFor(() -> notifications.size() == 1);
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Energy is full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and run", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The receiver is called directly with the saved Intent, which is what a tap would
        // deliver.
        new FCMAnalyticsBroadcastReceiver().onReceive(app, open);
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    /* A text push that sets no sound is still posted. */
    @Test
    public void textPushWithoutSoundIsPosted() throws Exception {
        JSONObject icon = new JSONObject().put("type", "drawable").put("value", "ic_launcher_icon");
        HashMap<String, String> data = new HashMap<>();
        data.put("messageId", "m3");
        data.put("advanced", "false");
        data.put("decoration", new JSONObject().put("title", "New level").put("subtitle", "Jungle run is waiting")
                .put("smallIcon", icon).put("largeIcon", icon).put("bigIcon", icon).toString());
        push(data);
        NsdkAdsTestSupport.waitFor(() -> notifications.size() == 1);
        assertEquals("New level", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /* A banner push takes its picture, deep link and button from the showcase; the button opens its own link. */
    @Test
    public void bannerPushTakesShowcaseParts() throws Exception {
        // A solid 64x32 bitmap is compressed to PNG and served by CrossPromoRoutes, so the service
        // has a real image to download for the banner.
        Bitmap b = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(0xFF1565C0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        CrossPromoRoutes.addImage("push-banner", png.toByteArray());
        String image = NsdkAdsTestSupport.server().baseUrl() + "/crosspromo/images/push-banner";
        JSONObject showcase = new JSONObject().put("image", image)
                .put("deepLink", new JSONObject().put("type", "url").put("value", "https://game.example/offer"))
                .put("buttons", new JSONArray().put(new JSONObject().put("bTextColour", "#FFFFFF").put("bText", "Play")
                        .put("bgColour", "#000000").put("deepLink", new JSONObject().put("type", "url").put("value", "https://game.example/play"))));
        HashMap<String, String> data = new HashMap<>();
        data.put("messageId", "m2");
        // With advanced set to "true", the layout and showcase come from advancedAttributes.
        data.put("advanced", "true");
        data.put("decoration", new JSONObject().put("title", "Weekend offer").put("subtitle", "Double coins").toString());
        data.put("advancedAttributes", new JSONObject().put("layout", "banner").put("notificationType", "banner")
                .put("showcase", new JSONArray().put(showcase)).toString());
        push(data);
        NsdkAdsTestSupport.waitFor(() -> notifications.size() == 1);
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Weekend offer", n.extras.getString(Notification.EXTRA_TITLE));
        // A picture in EXTRA_PICTURE shows that the downloaded image was attached.
        assertNotNull("banner picture", n.extras.getParcelable(Notification.EXTRA_PICTURE));
        // The showcase deep link travels in the INTENT_IDENTIFIER bundle under DEEP_LINK_VALUE,
        // not as the Intent's data.
        assertEquals("https://game.example/offer", shadowOf(n.contentIntent).getSavedIntent()
                .getBundleExtra("INTENT_IDENTIFIER").getString("DEEP_LINK_VALUE"));
        assertEquals("Play", n.actions[0].title.toString());
        Intent button = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        new FCMAnalyticsBroadcastReceiver().onReceive(app, button);
        // The button's own deep link becomes the data of the started activity, separate from the
        // content deep link.
        assertEquals("https://game.example/play", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
