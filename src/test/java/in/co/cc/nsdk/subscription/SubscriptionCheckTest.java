/*
 * Runs the subscription check that SDK start performs, with a bindable billing service and an HTTP
 * server that keeps subscription records per device. setUp creates RSA key pairs once, starts the
 * server, points CheckUserSubscription at it, gives the device a unique ANDROID_ID and adds a
 * subscription section to the app config holding playKey's public key. Each test installs billing
 * if it needs it, starts the SDK on an activity and waits on the main looper for either the offer
 * dialog or a subscribed state. Purchases finish by passing their result to
 * NAZARASDK.onActivityResult.
 */
package in.co.cc.nsdk.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.android.vending.billing.StandInBillingService;

import in.co.cc.nsdk.NAZARASDK;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.SubscriptionRoutes;

/* The subscription check that NAZARASDK.initializeNSDK runs, against the billing stand-in and the subscription server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionCheckTest {

    private static final String SKU = "junglerun_weekly";
    /**
     * Purchases signed with playKey should verify against the configured license key, and those
     * signed with otherKey should not.
     */
    private static KeyPair playKey;
    private static KeyPair otherKey;

    private Application app;
    private StandInServer server;
    private String device;

    @Before
    public void setUp() throws Exception {
        // The pairs live in static fields, so they are generated only on the first setUp and
        // reused afterwards.
        if (playKey == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            playKey = gen.generateKeyPair();
            otherKey = gen.generateKeyPair();
        }
        server = StandInServer.start();
        SubscriptionRoutes.register(server);
        CheckUserSubscription.CHECK_URL = server.baseUrl() + SubscriptionRoutes.PATH;
        app = RuntimeEnvironment.getApplication();
        // nanoTime gives each test its own device id, keeping records and request counts from
        // other tests apart from this one.
        device = "sub-dev-" + System.nanoTime();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // the app config as the server sends it, with the subscription part
        org.json.JSONObject config = new org.json.JSONObject(NAZARASDK.AppConfig.getAppConfigString());
        // Only the public key goes into the config, Base64 encoded without line breaks, together
        // with the SKU and the debug flag.
        config.put("subscription", new org.json.JSONObject().put("enable", true).put("subscription_id", SKU).put("debug", true)
                .put("license_key", Base64.encodeToString(playKey.getPublic().getEncoded(), Base64.NO_WRAP)));
        NAZARASDK.AppConfig.updateParams(config.toString());
    }

    /**
     * Signs purchases with the private half of the key the config trusts.
     */
    private StandInBillingService playBilling() {
        StandInBillingService billing = installPlayBilling(app);
        billing.setSigningKey(playKey.getPrivate());
        return billing;
    }

    /* Makes Play's billing service bindable, as on a device with the Play Store (also used by the start example). */
    public static StandInBillingService installPlayBilling(Application app) {
        StandInBillingService billing = new StandInBillingService(app);
        ComponentName name = new ComponentName(StandInBillingService.PACKAGE, "com.android.vending.billing.InAppBillingService");
        shadowOf(app).setComponentNameAndServiceForBindService(name, billing);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = name.getPackageName();
        info.serviceInfo.name = name.getClassName();
        // The resolve info lets a query for the billing action in that package find the service,
        // and the earlier call hands that service to bindService.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(StandInBillingService.ACTION).setPackage(StandInBillingService.PACKAGE), info);
        return billing;
    }

    private Activity startGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NAZARASDK.initializeNSDK(activity);
        return activity;
    }

    /**
     * Searches all shown dialogs by message prefix rather than only the latest, since another
     * dialog may be shown after the offer.
     */
    private static AlertDialog offer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("Play without ads")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Polls up to 200 times, about 5 s with 25 ms sleeps, running main-looper tasks between
     * checks. It returns quietly on timeout, so callers assert afterwards.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Counts only GET status checks made for this test's device id.
     */
    private int statusChecks() {
        int n = 0;
        for (StandInServer.Request r : server.requests(SubscriptionRoutes.PATH)) {
            n += r.method.equals("GET") && device.equals(r.query.get("device_id")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void unpaidUserIsOfferedTheSubscriptionAtPlaysPriceAndStaysUnsubscribed() throws Exception {
        playBilling().setPrice("Rs 49.00");
        Activity activity = startGame();
        waitFor(() -> offer() != null);
        // Exactly one status check for this device happens before the offer shows.
        assertEquals(1, statusChecks());
        // The price in the message is the one set on the billing service.
        assertEquals("Play without ads for Rs 49.00", shadowOf(offer()).getMessage().toString());

        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("Play's purchase screen opened", shadowOf(activity).getLastIntentSenderRequest());
        // A cancelled result ends the purchase without subscribing the user.
        NAZARASDK.onActivityResult(SubscriptionBase.REQUEST_CODE_DEVICE_ID, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NAZARASDK.GoogleSubscription.isUserSubscribe());
    }

    @Test
    public void payingOnPlaysPurchaseScreenSubscribesAndThanksTheUser() throws Exception {
        StandInBillingService billing = playBilling();
        startGame();
        waitFor(() -> offer() != null);
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // completePurchase builds the result intent for the SKU, signed with the private key set
        // in playBilling, and passing it through onActivityResult turns the user subscribed.
        NAZARASDK.onActivityResult(SubscriptionBase.REQUEST_CODE_DEVICE_ID, Activity.RESULT_OK, billing.completePurchase(SKU));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NAZARASDK.GoogleSubscription.isUserSubscribe());
        assertEquals("Your subscription is active.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void ownedSubscriptionTheServerLacksIsPostedAndTheUserIsSubscribed() throws Exception {
        // The user already owns a subscription that the server has no record of; the check has to
        // post it along with the device id and email.
        String token = playBilling().addOwnedSubscription(SKU);
        SubscriptionRoutes.setEmail(device, "player@mail.example");
        startGame();
        waitFor(() -> NAZARASDK.GoogleSubscription.isUserSubscribe());
        assertTrue(NAZARASDK.GoogleSubscription.isUserSubscribe());
        Map<String, String> posted = SubscriptionRoutes.find("token", token, SKU);
        assertEquals(device, posted.get("device_id"));
        assertEquals("player@mail.example", posted.get("email_id"));
        assertEquals(app.getPackageName(), posted.get("package_name"));
        assertNull(offer());
    }

    @Test
    public void subscriptionAlreadyPostedFromAnotherDeviceCountsAsSubscribed() throws Exception {
        String token = playBilling().addOwnedSubscription(SKU);
        // The token is already recorded under a different device id; the check accepts it and the
        // record keeps that other device id.
        SubscriptionRoutes.addSubscription("other-" + device, SKU, token);
        startGame();
        waitFor(() -> NAZARASDK.GoogleSubscription.isUserSubscribe());
        assertTrue(NAZARASDK.GoogleSubscription.isUserSubscribe());
        assertEquals("other-" + device, SubscriptionRoutes.find("token", token, SKU).get("device_id"));
    }

    @Test
    public void ownedSubscriptionNotSignedWithTheAppsKeyIsNotCounted() throws Exception {
        StandInBillingService billing = playBilling();
        // Replaces the signing key set by playBilling, so this purchase cannot be verified with
        // the configured license key.
        billing.setSigningKey(otherKey.getPrivate());
        String token = billing.addOwnedSubscription(SKU);
        startGame();
        waitFor(() -> offer() != null);
        assertNotNull(offer());
        // The unverified token is never posted to the server.
        assertNull(SubscriptionRoutes.find("token", token, SKU));
        assertFalse(NAZARASDK.GoogleSubscription.isUserSubscribe());
    }

    @Test
    public void withoutPlayBillingTheCheckFailsAndNothingIsOffered() throws Exception {
        // No billing service is installed, so the check cannot bind; the loop only gives any
        // pending work about 200 ms to run.
        startGame();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // No status check at all: the server is not asked when billing is unavailable.
        assertEquals(0, statusChecks());
        assertNull(offer());
        assertFalse(NAZARASDK.GoogleSubscription.isUserSubscribe());
    }
}
