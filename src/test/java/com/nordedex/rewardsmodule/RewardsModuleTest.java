/*
 * Tests the rewards module against a local HTTP server whose routes come from RewardsRoutes. Each
 * test seeds that route state with campaigns, winners, rewards and upcoming lists before the
 * module calls the server. RMUtils sends live traffic to that server and staging traffic to a
 * closed port on loopback. Every asynchronous observer callback appends a string to told, and
 * await polls until told reaches an expected length. Because of that wait, each call starts only
 * after the previous answer has arrived, and the final list records the callbacks in order.
 */
package com.nordedex.rewardsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import in.co.cc.nsdk.NAZARASDK;
import standin.RewardsRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RewardsModuleTest {
    /**
     * Callback log shared by every observer. await counts its size, and the first test compares
     * its whole string form at the end.
     */
    private final List<String> told = new ArrayList<String>();
    private Activity activity;
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        RewardsRoutes.register(server);
        // These URL fields are static, so any test that runs later in the same JVM also sees this
        // server's URL.
        RMUtils.LIVE_URL = server.baseUrl() + "/rewards/";
        RMUtils.STAGING_URL = "http://127.0.0.1:1/none/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        // The stored token "tok9" shows up later inside the Nordedex-X-Device-Info header that the
        // first test checks.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("FCM_TOKEN_PREFS_PLAYON", "tok9").commit();
    }

    /**
     * Pumps the main looper, where the callbacks are posted, up to 200 times with a 20 ms sleep
     * each, so about 4 seconds in all. It then asserts the exact count, so an extra callback also
     * fails, and the failure message prints the whole log.
     */
    private void await(int count) throws Exception {
        for (int i = 0; i < 200 && told.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(told.toString(), count, told.size());
    }

    /* The game's calls through NAZARASDK.RewardMerchandise, each answered by the rewards server and told to its observer. */
    @Test
    public void winnerClaimsThePrizePostsScoresAndKeepsAProfile() throws Exception {
        // This is the same id the module sends, so the winner record added below matches this
        // device.
        String device = RMUtils.getDeviceID(activity);
        RewardsRoutes.addCampaign("g1", new JSONObject().put("campaignid", "c7").put("frequency", "Weekly")
                .put("remainingPeriod", "3600").put("validfrom", "2026-12-14 00:00").put("validto", "2026-12-20 23:59"));
        RewardsRoutes.addWinner("g1", "c7", device);
        // The key combines the route, game g1 and campaign c7, so only a leaderboard request for
        // c7 gets the T-shirt entry.
        RewardsRoutes.rewards.put("leaderboard/g1/c7", new JSONArray().put(new JSONObject().put("rank", 1).put("gift", "T-shirt")));
        RewardsRoutes.upcoming.put("g1", new JSONArray().put(new JSONObject().put("campaignid", "c9")));

        NAZARASDK.RewardMerchandise.init(activity, "g1", false, true, (available, response) -> told.add("available " + available));
        await(1);
        // The body that init received must list c7, because the winner record and the claim
        // assertion below both use that campaign.
        assertTrue(NAZARASDK.RewardMerchandise.getCampaignsResponse().contains("c7"));
        NAZARASDK.RewardMerchandise.checkIsUserWinner(new CheckIfWinnerObserver() {
            public void onFailure(String start, String end, long remaining) { told.add("no win"); }
            public void onSuccess() { told.add("winner"); }
        });
        await(2);
        NAZARASDK.RewardMerchandise.submitWinnerDetails(submitted -> told.add("claimed " + submitted));
        await(3);
        NAZARASDK.RewardMerchandise.getLeaderboardRewards("c7", new LeaderboardRewardsObserver() {
            public void onSuccess(String response) { told.add(response.contains("T-shirt") ? "rewards" : response); }
            public void onFailure(String message) { told.add(message); }
        });
        await(4);
        NAZARASDK.RewardMerchandise.submitScore("Jungle", "1200", "p1", "weekly", new ScorePostObserver() {
            public void onSuccess() { told.add("score"); }
            public void onFailure(String message) { told.add(message); }
        });
        await(5);
        NAZARASDK.RewardMerchandise.addPlayerProfileDetails("Asha", "asha@mail.example", "99999", ok -> told.add("profile " + ok));
        await(6);
        NAZARASDK.RewardMerchandise.getPlayerProfile(new GetPlayerProfileObserver() {
            public void onSuccess(String name, String mobile, String email) { told.add(name + " " + mobile); }
            public void onFailure() { told.add("no profile"); }
        });
        await(7);
        NAZARASDK.RewardMerchandise.getUpcomingCampaigns(response -> told.add(response.contains("c9") ? "upcoming" : response));
        await(8);

        // The order matches the call order because every call waits for the previous callback
        // before it starts.
        assertEquals("[available true, winner, claimed true, rewards, score, profile true, Asha 99999, upcoming]", told.toString());
        // The test never passes a campaign id to submitWinnerDetails, so the c7 in the latest
        // claim body comes from what the module already knows.
        assertEquals("c7", RewardsRoutes.claims.get(RewardsRoutes.claims.size() - 1).get("CampaignId"));
        assertEquals("1200", RewardsRoutes.scores.get(RewardsRoutes.scores.size() - 1).get("score"));
        List<StandInServer.Request> posts = server.requests("/rewards/postscore");
        // The expected value joins the device id, an empty field, the FCM token from setUp and an
        // empty last field with pipes.
        assertEquals(device + "||tok9|", posts.get(posts.size() - 1).header("Nordedex-X-Device-Info"));
    }

    @Test
    public void aLoserGetsTheWeeklyDatesAndAnUnreachableServerStillAnswers() throws Exception {
        RewardsRoutes.addCampaign("g2", new JSONObject().put("campaignid", "c8").put("frequency", "Weekly")
                .put("remainingPeriod", "-5").put("validfrom", "2026-12-14 00:00").put("validto", "2026-12-20 23:59"));
        // Building RewardsInitFetch directly, instead of going through NAZARASDK, gives the test
        // the instance whose methods it calls next.
        RewardsInitFetch rewards = new RewardsInitFetch(activity, "g2", (available, response) -> told.add("available " + available));
        await(1);
        CheckIfWinnerObserver winner = new CheckIfWinnerObserver() {
            public void onFailure(String start, String end, long remaining) { told.add(start + ".." + end + " " + remaining); }
            public void onSuccess() { told.add("winner"); }
        };
        rewards.checkIfUserIsWinner(winner);
        await(2);

        // Once baseUrl points at a closed port, both calls below fail to connect.
        RMUtils.baseUrl = "http://127.0.0.1:1/none/";
        rewards.checkIfUserIsWinner(winner);
        rewards.submitWinnerDetails(submitted -> told.add("claimed " + submitted));
        // This waits for both failures. Their order is not fixed, so the asserts below use
        // contains rather than positions.
        await(4);
        assertEquals("available true", told.get(0));
        assertEquals("2026-12-14..2026-12-20 0", told.get(1));
        assertTrue(told.contains("claimed false"));
        assertTrue(told.contains(".. 0")); // network error: empty dates
    }
}
