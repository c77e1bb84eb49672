/*
 * Robolectric tests of the game SDK's login, token refresh, served game config and event posting,
 * run against a StandInServer. setUp fixes the device id and inits the SDK with the app secret
 * header and an initial config enabling one analytics entry. It then sets the app version and
 * points the base URL at the server. Callbacks set flags in one-element arrays, because anonymous
 * classes may only capture effectively final locals. waitFor polls these flags while advancing the
 * main looper, where answers arriving from other threads are delivered.
 */
package in.co.cc.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import in.co.cc.nsdk.db.MySQLiteHelper;
import in.co.cc.nsdk.network.observers.InitApiObserver;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.sync.SyncTask;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PrefHelper;
import org.cocos2dx.cpp.TdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.NazaraRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NazaraSdkTest {

    private Context ctx;
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        NazaraRoutes.register(server);
        ctx = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives the SDK the same device identity in every run.
        android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "dev-1");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("x-nordedex-app-secret-key", NazaraRoutes.SECRET);
        params.put("AppConfig_INITIAL_CONFIG", "{\"game\":{},\"analytics\":[{\"name\":\"TREASUREDATA\",\"enable\":true,"
                + "\"databaseName\":\"junglerun\",\"tableName\":\"game_events\"}]}");
        NAZARASDK.isDebug = false;
        NAZARASDK.init(ctx, params);
        NAZARASDK.App.updateVersion("1.58");
        // The base URL is set after init, and the calls the tests make go to the server.
        NAZARASDK.URL.changeBaseURL(server.baseUrl() + NazaraRoutes.PREFIX);
    }

    private static void waitFor(boolean[] done) {
        // The array is read again on each check, so the callback's later write is seen.
        waitFor(() -> done[0]);
    }

    private static void waitFor(BooleanSupplier done) {
        // Waits up to 10 s of wall time and returns quietly on timeout or interrupt, leaving the
        // caller's assertions to fail.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the main looper clock forward 200 ms per round, so tasks posted with a
            // delay run too, not only ready ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void login() {
        final boolean[] done = {false};
        final boolean[] ok = {false};
        // The init call is the login here, and its success flag decides the assert.
        NAZARASDK.Api.apiInit(new InitApiObserver() {
            @Override
            public void onApiInit(boolean success, String response) {
                ok[0] = success;
                done[0] = true;
            }
        });
        waitFor(done);
        assertTrue("login answered and succeeded", ok[0]);
    }

    private void startGame() {
        // Launching the game's main activity logs in, and a stored access token marks the end of
        // that login.
        Robolectric.buildActivity(AppActivity.class).setup();
        waitFor(() -> PreferenceUtils.getAccessToken(ctx) != null);
    }

    @Test
    public void appStartLogsInAndLandsTheServersGameConfigInThePrefs() {
        // The defaults read below, 60 and true, differ from the served 7 and false, so the asserts
        // pass only if the served values were stored.
        NazaraRoutes.setGameConfig("{\"IncentOn\":false,\"Interstitialdelay\":7}");
        int logins = server.requests(NazaraRoutes.PREFIX + "/auth/login").size();
        startGame();
        waitFor(() -> PrefHelper.getIntegerForKey(ctx, "Interstitialdelay", 60) == 7);
        // Exactly one new login request is allowed for the app start.
        assertEquals(logins + 1, server.requests(NazaraRoutes.PREFIX + "/auth/login").size());
        assertEquals(7, PrefHelper.getIntegerForKey(ctx, "Interstitialdelay", 60));
        assertFalse(PrefHelper.getBoolForKey(ctx, "IncentOn", true));
    }

    @Test
    public void profileUpdateSurvivesAnExpiredToken() throws Exception {
        login();
        int refreshes = server.requests(NazaraRoutes.PREFIX + "/auth/token").size();
        // The next authenticated call gets an expired-token answer once. The update must refresh
        // the token exactly once, retry, report success and leave the new first name on the
        // server.
        NazaraRoutes.expireTokenOnce();
        NAZARASDK.User.updateFirstName("Bheem");
        final boolean[] done = {false};
        final boolean[] ok = {false};
        NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {
            @Override
            public void onUserUpdated(boolean success, String response) {
                ok[0] = success;
                done[0] = true;
            }
        });
        waitFor(done);
        assertTrue(ok[0]);
        assertEquals(refreshes + 1, server.requests(NazaraRoutes.PREFIX + "/auth/token").size());
        // The server's user record is looked up by the id the SDK holds.
        assertEquals("Bheem", NazaraRoutes.user(NAZARASDK.User.getNordedexId()).getString("firstName"));
    }

    @Test
    public void gameEventsReachTheServer_offlineOnesWaitForSync() {
        startGame();
        // before indexes the first event this test sends.
        int before = NazaraRoutes.events.size();
        TdHelper.doEventPost("Run_Start");
        waitFor(() -> NazaraRoutes.events.size() > before);
        assertEquals("Run_Start", NazaraRoutes.events.get(before).optString("event"));
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the event is queued in the local database instead of being sent,
        // so the queue count must grow.
        shadowOf(cm).setActiveNetworkInfo(null);
        int queued = MySQLiteHelper.getInstance(ctx).getCount();
        TdHelper.doEventPost("Run_End");
        assertTrue(MySQLiteHelper.getInstance(ctx).getCount() > queued);
        // Only events sent after this point are searched for "Run_End".
        int sent = NazaraRoutes.events.size();

        // A connected Wi-Fi network is restored before the sync starts.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        final boolean[] done = {false};
        final SyncTask.SyncCompleteStatus[] status = new SyncTask.SyncCompleteStatus[1];
        // Progress updates are ignored; only the completion status is kept.
        SyncTask.getInstance(ctx, new in.co.cc.nsdk.sync.SyncObserver() {
            @Override
            public void syncComplete(SyncTask.SyncCompleteStatus s) {
                status[0] = s;
                done[0] = true;
            }

            @Override
            public void syncUpdate(String message, String timestamp) {
            }
        }).initiateSync();
        waitFor(done);
        assertEquals(SyncTask.SyncCompleteStatus.SUCCESS, status[0]);
        // A successful sync leaves the local queue empty.
        assertEquals(0, MySQLiteHelper.getInstance(ctx).getCount());
        assertTrue(NazaraRoutes.events.subList(sent, NazaraRoutes.events.size()).toString().contains("\"event\":\"Run_End\""));
    }
}
