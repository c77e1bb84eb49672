/*
 * Robolectric tests call the UtilityManager facades against a local server whose game-service
 * routes are cleared before each test. setUp starts the manager with an app key and device id and
 * saves the access token "tok-me", so requests act as that player unless a test swaps tokens with
 * playAs. Each test starts asynchronous calls whose callbacks write into a list or one-element
 * arrays, polls the main looper until they arrive, and then checks the parsed models or raw
 * response bodies. Tests cover leaderboards, Google and PlayBlazer achievements, push
 * notifications and topics, Google and Facebook sign-in, contact upload, and the exchange of a
 * server auth code for tokens.
 */
package sourceutil.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.facebook.FacebookStandIn;
import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;
import com.google.android.gms.common.ConnectionResult;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.managers.FirebaseManager;
import in.co.cc.nsdk.managers.TokenManager;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import sourceutil.model.achievement.google.GoogleAchievement;
import sourceutil.model.achievement.playblazer.appachievements.PBAppAchievement;
import sourceutil.model.achievement.playblazer.userachievements.PBUserAchievement;
import sourceutil.model.leaderboard.publicleaderboard.PublicLeaderBoardModel;
import sourceutil.model.leaderboard.userleaderboard.GenericLeaderBoardModel;
import sourceutil.model.social.PhoneBook;
import sourceutil.social.GoogleUser;
import sourceutil.social.NativeGoogleLoginManager;
import standin.GameServiceRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UtilityManagerTest {

    /**
     * Callback results are appended here in arrival order, and some tests read entries by index,
     * so the order of calls in a test decides which index each message gets.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer server = StandInServer.start();
        GameServiceRoutes.register(server);
        GameServiceRoutes.clear();
        NAZARASDK.URL.changeBaseURL(server.baseUrl() + GameServiceRoutes.BASE);
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> keys = new HashMap<>();
        keys.put("x-nordedex-app-secret-key", "secret");
        keys.put("DEVIE_ID", "device-1");
        UtilityManager.init(context, keys);
        HashMap<String, String> tokens = new HashMap<>();
        tokens.put("access_token", "tok-me");
        // Every request made after setUp carries this token, so the seeded scores and topics keyed
        // by "tok-me" belong to the player under test.
        TokenManager.getsInstance(context).updateTokens(tokens);
    }

    /**
     * Unlike the awaits in the other test classes, this one does not assert at the end: after 300
     * rounds of about 10 ms it just returns, and the test's own assertions then report the
     * failure.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postedScoresMakeThePublicAndNearbyLeaderboards() throws Exception {
        // The other player's score is 500 and the posted score is 700, so the posting player is
        // expected to rank first and the other player second, both publicly and in the nearby
        // list.
        GameServiceRoutes.addScore("tok-ann", "Ann", "Lee", 500);
        GameServiceRoutes.setPlayer("tok-me", "Raj", "K", "");
        UtilityManager.Score.putProfileScore(UtilityManager.Score.getProfileScoreBuilder().setLevel("win").setScore("700").build(),
                (ok, msg) -> heard.add("posted " + ok));
        await(() -> heard.contains("posted true"));
        // One-element arrays let the lambdas store results, because a lambda can only capture
        // effectively final locals.
        final PublicLeaderBoardModel[] board = new PublicLeaderBoardModel[1];
        final GenericLeaderBoardModel[] near = new GenericLeaderBoardModel[1];
        // The same query map is passed to both the public and the nearby leaderboard calls.
        HashMap<String, String> query = UtilityManager.LeaderBoard.getLeaderBoardBuilder().setType("wins").setStart("0")
                .setLimit("10").setCollection("PUBLIC").build();
        UtilityManager.Api.getPublicLeaderBoard(query, (ok, body, model) -> board[0] = model);
        UtilityManager.Api.getNearBy(query, (ok, body, model) -> near[0] = model);
        await(() -> board[0] != null && near[0] != null);
        assertEquals(2, board[0].all.size());
        assertEquals("Raj", board[0].all.get(0).firstName);
        assertEquals(700, board[0].all.get(0).scoreValue);
        assertEquals(2, board[0].all.get(1).scoreRank);
        // The nearby model gives the caller's rank as the string "1", while the public list gives
        // scoreRank as a number.
        assertEquals("1", near[0].you.scoreRank);
    }

    @Test
    public void googleAchievementsCountStepsAndUnlockOnce() throws Exception {
        // An incremental achievement needs 5 steps. Incrementing by 3 leaves it at 3 and still
        // locked. Setting the steps to 5 reaches the total and unlocks it. The later explicit
        // unlock is not reported as newly unlocked because it was already unlocked.
        GameServiceRoutes.addGoogleAchievement("run5", "Runner", "INCREMENTAL", 5, "REVEALED");
        final List<GoogleAchievement> got = new ArrayList<>();
        // Each call waits for its callback before the next call starts, so the three results
        // arrive in order and keep indices 0, 1 and 2.
        UtilityManager.Achievement.incrementGoogle("run5", "3", null, (ok, a, msg) -> got.add(a));
        await(() -> got.size() == 1);
        UtilityManager.Achievement.setStepsGoogle("run5", "5", (ok, a, msg) -> got.add(a));
        await(() -> got.size() == 2);
        UtilityManager.Achievement.unlockGoogle("run5", (ok, a, msg) -> got.add(a));
        await(() -> got.size() == 3);
        assertEquals(3, got.get(0).getCurrentSteps());
        assertFalse(got.get(0).isNewlyUnlocked());
        assertTrue(got.get(1).isNewlyUnlocked());
        assertFalse(got.get(2).isNewlyUnlocked());
    }

    @Test
    public void playBlazerAchievementsListTheGoalsAndThePlayersProgressFromItsBest() throws Exception {
        // The achievement has goals at 100, 500 and 1000, and the player's best score is 600. The
        // goals at 100 and 500 are therefore done, and 2 of 3 goals gives the expected completion
        // of 66, which is 200 / 3 in integer arithmetic. The next goal is 1000.
        GameServiceRoutes.addPlayBlazerAchievement("pb-run", "Runner", "Reach the scores", 100, 500, 1000);
        GameServiceRoutes.addScore("tok-me", "Raj", "K", 600);
        final List<PBAppAchievement> all = new ArrayList<>();
        final List<PBUserAchievement> mine = new ArrayList<>();
        UtilityManager.Achievement.getAllAchievementsPB((ok, list, msg) -> all.addAll(list));
        UtilityManager.Achievement.getUserAchievementsPB((ok, list, msg) -> mine.addAll(list));
        await(() -> !all.isEmpty() && !mine.isEmpty());
        assertEquals(3, all.get(0).getGoals().size());
        assertEquals("Score 500", all.get(0).getGoals().get(1).getDescription());
        assertEquals("pb-run", mine.get(0).getId());
        assertEquals(2, mine.get(0).getCompletedGoals().size());
        assertEquals(66, mine.get(0).getCompletion());
        assertEquals("Score 1000", mine.get(0).getNextGoal().getDescription());
    }

    /* The player of the next requests: its access token and the FCM token the device holds. */
    private static void playAs(String token, String fcmToken) {
        HashMap<String, String> tokens = new HashMap<>();
        tokens.put("access_token", token);
        TokenManager.getsInstance(RuntimeEnvironment.getApplication()).updateTokens(tokens);
        // The access token and the FCM token are swapped together, so later requests act as the
        // chosen player from that device.
        FirebaseManager.setFirebaseInstanceId(RuntimeEnvironment.getApplication(), fcmToken);
    }

    @Test
    public void enabledPlayersGetPushedNotificationsUntilTheyDisable() throws Exception {
        // The SDK is initialised here, unlike in the other tests, before notifications are
        // enabled.
        NAZARASDK.init(RuntimeEnvironment.getApplication(), new HashMap<String, String>());
        // With an empty FCM token, enabling must fail with UNABLE_TO_GET_GCM_TOKEN. Only this
        // first callback adds the message text, and its entry is expected at index 0.
        playAs("tok-ann", "");
        UtilityManager.Notification.enable((ok, on, msg) -> heard.add("enable " + ok + " " + msg));
        playAs("tok-ann", "fcm-ann");
        UtilityManager.Notification.enable((ok, on, msg) -> heard.add("enable " + ok));
        await(() -> heard.contains("enable true"));
        assertTrue(heard.get(0), heard.get(0).startsWith("enable false UNABLE_TO_GET_GCM_TOKEN"));
        // The activate request sent last must carry the FCM token as its device_id form field.
        List<StandInServer.Request> sent = StandInServer.start().requests(GameServiceRoutes.BASE + "/notifications/activate");
        assertEquals("fcm-ann", sent.get(sent.size() - 1).form().get("device_id"));
        // One player pushes a notification and the other, whose notifications are enabled, fetches
        // it. Entries are 0 failed enable, 1 enable, 2 push and 3 the fetched body.
        playAs("tok-me", "fcm-me");
        UtilityManager.Notification.pushNotification(new JSONObject().put("title", "Beat 700"), (ok, msg) -> heard.add("push " + ok));
        await(() -> heard.contains("push true"));
        playAs("tok-ann", "fcm-ann");
        UtilityManager.Notification.getNotification(20, (ok, body) -> heard.add("got " + body));
        await(() -> heard.size() == 4);
        assertTrue(heard.get(3), heard.get(3).contains("Beat 700"));
        // "disable truefalse" joins ok and the new on state, which means the disable succeeded and
        // notifications are off.
        UtilityManager.Notification.disable((ok, on, msg) -> heard.add("disable " + ok + on));
        await(() -> heard.contains("disable truefalse"));
        playAs("tok-me", "fcm-me");
        // After the disable, the push itself still succeeds (index 5), but the fetched body at
        // index 6 must not contain it.
        UtilityManager.Notification.pushNotification(new JSONObject().put("title", "Beat 900"), (ok, msg) -> heard.add("push2 " + ok));
        await(() -> heard.contains("push2 true"));
        playAs("tok-ann", "fcm-ann");
        UtilityManager.Notification.getNotification(20, (ok, body) -> heard.add("got " + body));
        await(() -> heard.size() == 7);
        assertFalse(heard.get(6), heard.get(6).contains("Beat 900"));
    }

    @Test
    public void topicSubscriptionsReachTheServer() throws Exception {
        UtilityManager.Notification.subscribeToTopic("offers", (ok, msg) -> heard.add("sub " + ok));
        await(() -> heard.contains("sub true"));
        // Topic subscriptions are recorded on the server under the player's access token, so the
        // check reads the list for "tok-me".
        assertTrue(GameServiceRoutes.topics("tok-me").contains("offers"));
        UtilityManager.Notification.unSubscribeToTopic("offers", (ok, msg) -> heard.add("unsub " + ok));
        await(() -> heard.contains("unsub true"));
        assertFalse(GameServiceRoutes.topics("tok-me").contains("offers"));
    }

    @Test
    public void googleSignInGivesTheSignedInPlayersProfileAndToken() throws Exception {
        // An account is signed in beforehand, so onStart can sign in without showing an account
        // picker.
        GoogleSignInStandIn.signIn("g-1", "raj@example.com", "Raj K", "http://127.0.0.1/raj.png", "google-token", "code");
        final GoogleUser[] user = new GoogleUser[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> scopes = new ArrayList<>();
        scopes.add("https://www.googleapis.com/auth/games");
        UtilityManager.Social.Native.Google.onCreate(activity, scopes, new sourceutil.observers.GoogleLoginListener() {
            public void onTokenFetched(boolean ok, GoogleUser u, String msg) {
                if (ok) {
                    user[0] = u;
                }
            }

            public void accountSelectionDismissed() {
            }
        });
        // onStart is what begins the sign-in; onCreate only records the activity, scopes and
        // listener.
        UtilityManager.Social.Native.Google.onStart();
        await(() -> user[0] != null);
        assertNotNull(user[0]);
        assertEquals("raj@example.com", user[0].email);
        assertEquals("google-token", user[0].mAccessToken);
        assertTrue(NativeGoogleLoginManager.getInstance().isGpSignedIn());
    }

    @Test
    public void withoutAnAccountGoogleSignInOpensThePickerAndFails() throws Exception {
        // With no account signed in, the manager starts an account picker for a result. A
        // cancelled result passed straight to onActivityResult must call accountSelectionDismissed
        // and never report a token.
        GoogleSignInStandIn.signOut();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UtilityManager.Social.Native.Google.onCreate(activity, new ArrayList<String>(), new sourceutil.observers.GoogleLoginListener() {
            public void onTokenFetched(boolean ok, GoogleUser u, String msg) {
                heard.add("token " + ok);
            }

            public void accountSelectionDismissed() {
                heard.add("dismissed");
            }
        });
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(ConnectionResult.ACTION_PICK_ACCOUNT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        UtilityManager.Social.Native.Google.onActivityResult(2019, Activity.RESULT_CANCELED, null);
        assertTrue(heard.contains("dismissed"));
        assertFalse(heard.contains("token true"));
    }

    @Test
    public void facebookLoginFetchesTheProfileOfTheAccount() throws Exception {
        FacebookStandIn.setAccount("fb-9", "fb-token", "Ann", "Lee", "ann@example.com");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Facebook manager is given the activity before login, and login then runs against the
        // account set just above.
        in.co.cc.nsdk.social.facebook.NativeFBManager.getInstance().init(activity);
        final List<sourceutil.social.model.FaceBookUser> users = new ArrayList<>();
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("email");
        UtilityManager.Social.Native.Facebook.loginWithReadPermissions(activity, permissions, users::add);
        // The login result is handed straight to the manager with RESULT_OK and no data intent.
        // The profile is fetched afterwards, and the user name joins the first and last names with
        // a space.
        UtilityManager.Social.Native.Facebook.onActivityResult(64206, Activity.RESULT_OK, null);
        await(() -> !users.isEmpty());
        assertEquals("fb-9", users.get(0).id);
        assertEquals("Ann Lee", users.get(0).name);
        assertTrue(UtilityManager.Social.Native.Facebook.isLoggedin());
    }

    @Test
    public void uploadedContactsAreKeptAndFriendsComeBackWithTheirNames() throws Exception {
        // The seeded player's record gives the first name that the friend-profile reply is
        // expected to contain.
        GameServiceRoutes.addScore("tok-ann", "Ann", "Lee", 500);
        final String[] got = new String[2];
        UtilityManager.Social.uploadPhoneContacts(UtilityManager.Social.getPhoneBookBuilder().add(new PhoneBook("Ann", "+91100")).build(),
                (ok, body) -> got[0] = ok + " " + body);
        UtilityManager.Social.getFriendProfiles(UtilityManager.Social.getFriendProfileBuilder().setShow("all").setSrc("phonebook").build(),
                (ok, body) -> got[1] = ok + " " + body);
        await(() -> got[0] != null && got[1] != null);
        // Both checks read raw bodies: ok comes first as "true", and the body must echo the
        // uploaded number or hold the friend's first name as JSON.
        assertTrue(got[0], got[0].startsWith("true") && got[0].contains("+91100"));
        assertTrue(got[1], got[1].startsWith("true") && got[1].contains("\"firstName\":\"Ann\""));
    }

    @Test
    public void playGamesHelperSignsInTheAccountOnStart() throws Exception {
        GoogleSignInStandIn.signIn("g-2", "ann@example.com", "Ann L", null, "g-token-2", "code-2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UtilityManager.Social.Native.GoogleGame.onCreate(activity, new ArrayList<String>(), new sourceutil.social.google.GameHelper.GameHelperListener() {
            public void onSignInFailed() {
                heard.add("failed");
            }

            public void onSignInSucceeded() {
                heard.add("signed in");
            }
        });
        UtilityManager.Social.Native.GoogleGame.onStart();
        await(() -> !heard.isEmpty());
        // Comparing the whole list checks that exactly one callback came and that no failure was
        // reported.
        assertEquals("[signed in]", heard.toString());
    }

    @Test
    public void singleSignOnExchangesTheServerCodeForTheGoogleUserWithTokens() throws Exception {
        StandInServer server = StandInServer.start();
        standin.GoogleApiRoutes.register(server);
        // The url field of the enum constants is made accessible and overwritten, so the token and
        // userinfo requests go to the local server.
        java.lang.reflect.Field url = sourceutil.constants.GameNetworkConstants.URL.class.getDeclaredField("url");
        url.setAccessible(true);
        url.set(sourceutil.constants.GameNetworkConstants.URL.GOOGLE_GET_TOKEN, server.baseUrl() + "/googleapis/oauth2/v4/token");
        url.set(sourceutil.constants.GameNetworkConstants.URL.GOOGLE_GET_EMAIL, server.baseUrl() + "/googleapis/oauth2/v3/userinfo");
        GoogleSignInStandIn.signIn("g-5", "sam@example.com", "Sam S", null, "g-sso-token", "code-5");
        final GoogleUser[] user = new GoogleUser[1];
        // The step NativeGoogleLoginManagerSSO.onActivityResult takes with the account's server auth code (its
        // FragmentActivity host cannot start here: android.arch.lifecycle runtime is not on the class path).
        GameApiManager.getsInstance(RuntimeEnvironment.getApplication()).getGogoleDetails("code-5", "web-client", "web-secret",
                "http://127.0.0.1/back", new sourceutil.observers.GoogleLoginListener() {
                    public void onTokenFetched(boolean ok, GoogleUser u, String msg) {
                        user[0] = ok ? u : null;
                    }

                    public void accountSelectionDismissed() {
                    }
                }, false, 0);
        // The routes answer the code "code-5" with the refresh token "refresh-code-5", and the
        // user's token and email come from the account signed in above.
        await(() -> user[0] != null);
        assertEquals("sam@example.com", user[0].email);
        assertEquals("g-sso-token", user[0].mAccessToken);
        assertEquals("refresh-code-5", user[0].mRefreshToken);
    }
}
