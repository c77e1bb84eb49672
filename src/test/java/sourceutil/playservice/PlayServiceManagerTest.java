/*
 * Robolectric tests launch the game activity with the game config switched to social on and a Play
 * account already signed in, while the server holds an expired Google token for the device.
 * startSignedIn points the SDK and the Google token-verify URL at a local server, then waits for
 * an access token and for the game to be told that Play sign-in succeeded. One test checks that a
 * refused score post triggers a Google token check, a social re-login and a user update before the
 * score is posted again. The other signs the account out between stop and restart and checks that
 * a cancelled account picker reaches the achievement listener as a dismissal.
 */
package sourceutil.playservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;
import com.google.android.gms.common.ConnectionResult;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import sourceutil.constants.GameNetworkConstants;
import sourceutil.managers.UtilityManager;
import sourceutil.model.achievement.google.appachievements.GoogleAppAchievement;
import sourceutil.social.NativeGoogleLoginManager;
import standin.GameServiceRoutes;
import standin.GoogleApiRoutes;
import standin.NazaraRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceManagerTest {

    /**
     * Each of up to 300 rounds moves the main looper's clock ahead by 200 ms and sleeps 20 ms. The
     * final assertTrue fails the test if the condition is still false.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private StandInServer server;
    private AppActivity game;
    private ActivityController<AppActivity> controller;

    /**
     * Resets the game config that startSignedIn switched on, so a later test does not start with
     * the social wrapper on.
     */
    @After
    public void tearDown() {
        NazaraRoutes.setGameConfig("{}");
    }

    /* The game (config "Social On") starts on a device whose Play account is signed in; the service holds a stale Google token. */
    private void startSignedIn(String device) throws Exception {
        server = StandInServer.start();
        NazaraRoutes.register(server);
        GoogleApiRoutes.register(server);
        NAZARASDK.URL.changeBaseURL(server.baseUrl() + NazaraRoutes.PREFIX);
        // The private url field of the verify constant is overwritten so the token check goes to
        // the local server.
        Field url = GameNetworkConstants.URL.class.getDeclaredField("url");
        url.setAccessible(true);
        url.set(GameNetworkConstants.URL.GOOGLE_TOKEN_VERIFY, server.baseUrl() + GoogleApiRoutes.PREFIX + "/plus/v1/people/me?access_token=$1");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        GoogleSignInStandIn.signIn("g-7", "gp@example.com", "Gita P", "http://127.0.0.1/g.png", "g-fresh", "code-7");
        GameServiceRoutes.expireGoogleToken("nz-" + device);
        NazaraRoutes.setGameConfig("{\"SocialWrapperOn\":true}");
        // toldGame keeps every message sent to the game, so the count before launch marks where
        // this launch's messages start; without it, a message from an earlier launch could satisfy
        // the wait.
        int told = AppActivity.toldGame.size();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        await(() -> PreferenceUtils.getAccessToken(game) != null);
        await(() -> AppActivity.toldGame.subList(told, AppActivity.toldGame.size()).contains("onGpSignedIn"));
        assertTrue(NativeGoogleLoginManager.getInstance().isGpSignedIn());
    }

    @Test
    public void firstLaunchSignsInToPlayAndAScoreTheServiceRefusesIsPostedAgainWithTheFreshGoogleToken() throws Exception {
        startSignedIn("gp-device-1");
        // Requests made during startup are skipped by remembering the count here and later reading
        // only the requests after it.
        int before = server.requests().size();
        final List<String> heard = new ArrayList<>();
        UtilityManager.AutoScorePost.initiateScorePosting(UtilityManager.Score.getProfileScoreBuilder().setLevel("win").setScore("4200"),
                new AutoScorePostListener() {
                    public void onScorePost(boolean ok, String msg) {
                        heard.add("posted " + ok);
                    }

                    public void accountSelectionDismissed() {
                        heard.add("dismissed");
                    }
                }, true);
        await(() -> !heard.isEmpty());
        assertEquals("[posted true]", heard.toString());
        assertEquals("g-fresh", GameServiceRoutes.socialToken("nz-gp-device-1", "google").getString("access_token"));
        List<String> calls = new ArrayList<>();
        for (StandInServer.Request r : server.requests().subList(before, server.requests().size())) {
            // Only calls to Google and to the scores, social auth and user endpoints are kept. The
            // expected order is: the first score post refused over the expired token, the Google
            // token check, social re-login with the fresh token, the user update, and the repeated
            // score post.
            if (r.path.startsWith(GoogleApiRoutes.PREFIX) || r.path.matches(".*/(scores|auth/social|users/_self)")) {
                calls.add(r.method + " " + r.path.replace(NazaraRoutes.PREFIX, ""));
            }
        }
        assertEquals("[PUT /scores, GET /googleapis/plus/v1/people/me, PUT /auth/social, PUT /users/_self, PUT /scores]", calls.toString());
    }

    @Test
    public void achievementsWhoseRefreshNeedsANewSignInTellTheirListenerWhenThePickerIsClosed() throws Exception {
        startSignedIn("gp-device-2");
        // The account is signed out between stop and restart, so the restarted activity has no
        // signed-in account.
        controller.pause().stop();
        GoogleSignInStandIn.signOut();
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivityForResult removes each entry it returns, so the loop stops once
        // the queue is empty, and the picker awaited below must be one opened by the achievement
        // call.
        while (shadowOf(game).getNextStartedActivityForResult() != null) {
            // a picker an earlier class's sign-in state opened at start
        }
        final List<String> heard = new ArrayList<>();
        UtilityManager.Achievement._getAllAchievementsGoogle(new AchievementListener() {
            public void onAchievementsFetched(boolean ok, GoogleAppAchievement a, String msg) {
                heard.add("fetched " + ok);
            }

            public void accountSelectionDismissed() {
                heard.add("dismissed");
            }
        });
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null
                && ConnectionResult.ACTION_PICK_ACCOUNT.equals(shadowOf(game).peekNextStartedActivityForResult().intent.getAction()));
        // The cancelled result goes through the activity's own result handling, which is expected
        // to reach the listener as a dismissal.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        await(() -> heard.contains("dismissed"));
        assertTrue(heard.toString(), !heard.contains("fetched true"));
    }
}
