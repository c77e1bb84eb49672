/*
 * A Robolectric test launches the game activity against a local server. It waits for the player's
 * access token, renames the player and posts a daily best score. It then opens the leaderboard
 * screen from the intent the score post started and checks the ranked rows against a rival's
 * seeded score, and finally closes the screen.
 */
package org.cocos2dx.playblazer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServiceRoutes;
import standin.NazaraRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlayBlazerTest {

	/**
	 * idleFor moves the main looper's clock ahead by 200 ms each round, so delayed posts run as
	 * well as pending ones. After at most 300 rounds, or about 6 seconds of sleeping, the final
	 * assertTrue fails the test if the condition is still false.
	 */
	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void bestScoreIsPostedAndTheLeaderboardScreenShowsTheBoardWithTheNewName() throws Exception {
		StandInServer server = StandInServer.start();
		NazaraRoutes.register(server);
		NAZARASDK.URL.changeBaseURL(server.baseUrl() + NazaraRoutes.PREFIX);
		// The fixed ANDROID_ID decides the server-side user key, which is checked below as "nz-"
		// followed by this id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "pb-device-1");
		GameServiceRoutes.addScore("pb-rival", "Rita", "R", 980000);
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The player name is changed only once login has saved an access token.
		await(() -> PreferenceUtils.getAccessToken(game) != null);

		PlayBlazer.updateUserName("Bheem");
		await(() -> NazaraRoutes.user("nz-pb-device-1").has("firstName"));
		// The score post is expected to start the leaderboard activity; that intent is passed to
		// the screen built next, so the screen gets the same extras the game sent.
		PlayBlazer.doScorePost(990000);
		Intent open = shadowOf(game).getNextStartedActivity();
		LBGlobalActivity screen = Robolectric.buildActivity(LBGlobalActivity.class, open).setup().get();
		ListView list = (ListView) screen.findViewById(com.valbevia.com.junglerun.nordedex.R.id.listview_contacts);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		assertEquals(990000, PlayBlazer.getDailyBestScore());
		// Rows join the rank and name as "#rank\nname" and show the score with a " miles" suffix.
		// 990000 beats the rival's 980000, so the renamed player is row 0.
		assertEquals("#1\nBheem", ((MyMsgData) list.getAdapter().getItem(0)).getName());
		assertEquals("990000 miles", ((MyMsgData) list.getAdapter().getItem(0)).getDesc());
		assertEquals("#2\nRita", ((MyMsgData) list.getAdapter().getItem(1)).getName());

		screen.findViewById(com.valbevia.com.junglerun.nordedex.R.id.btn_close).performClick();
		// The close click may queue work on the main looper, so it is run before finishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
