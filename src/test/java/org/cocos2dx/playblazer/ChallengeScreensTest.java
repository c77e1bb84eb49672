/*
 * Robolectric tests drive the challenge list and challenge start screens against a local HTTP
 * server. Before each test the server's leaderboard routes are registered and emptied, and the
 * challenge manager's base URL is pointed at it. Each test builds a screen and polls the main
 * looper until server replies reach the views. It then checks the list contents, the values saved
 * through Cocos2dxHelper and the next activity started. One test also renders the list screen into
 * a PNG under target.
 */
package org.cocos2dx.playblazer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.LeaderboardRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeScreensTest {

	@Before
	public void setUp() {
		// The routes are reset before any test adds data, so every test starts with no challenges
		// and no opponents; the third test depends on that.
		StandInServer server = StandInServer.start();
		LeaderboardRoutes.register(server);
		LeaderboardRoutes.reset();
		ChallengeManager.baseUrl = server.baseUrl() + "/challenges";
		Robolectric.buildActivity(AppActivity.class).setup();
		// These keys are written only after AppActivity has been set up, and the screens built in
		// the tests read the player id and first name from them.
		Cocos2dxHelper.setStringForKey("pb_userid", "me");
		Cocos2dxHelper.setStringForKey("pb_first_name", "Ann");
	}

	/**
	 * Tries up to 500 times, each time running queued main-looper work and then sleeping 10 ms so
	 * background requests can finish. The wait is therefore about 5 seconds plus idle time, and
	 * the closing assertTrue fails the test if the condition never became true.
	 */
	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void challengeListShowsTheOpenChallengesAndATurnOpensTheReply() throws Exception {
		// Three challenges with the states play, waiting and done are added, yet the list is
		// expected to show only two rows, with the "play" entry first.
		LeaderboardRoutes.addChallenge("me", "b1", "Bob", 420, "play");
		LeaderboardRoutes.addChallenge("me", "c1", "Cid", 380, "waiting");
		LeaderboardRoutes.addChallenge("me", "d1", "Dan", 100, "done");
		ChallengesActivity screen = Robolectric.buildActivity(ChallengesActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(com.valbevia.com.junglerun.nordedex.R.id.listview_contacts);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bob", ((ChallengeListItem) list.getAdapter().getItem(0)).getName());

		View root = screen.getWindow().getDecorView();
		// Exact 480 by 800 specs and a layout pass give every view a size before drawing; drawing
		// an unmeasured tree would leave the bitmap empty.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The output directory is created first so the FileOutputStream does not fail when target
		// is missing.
		new java.io.File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/challenges.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// A null convertView makes the adapter build a fresh row. Clicking it is expected to start
		// the reply activity flagged isPNChallenge and to save the opponent's name and the session
		// id that the routes return.
		list.getAdapter().getView(0, null, list).performClick();
		Intent reply = shadowOf(screen).getNextStartedActivity();
		assertTrue(reply.getBooleanExtra("isPNChallenge", false));
		assertEquals("Bob", Cocos2dxHelper.getStringForKey("pn_bot_name", ""));
		assertEquals("s1", Cocos2dxHelper.getStringForKey("pn_sessid", ""));
	}

	@Test
	public void startScreenFindsAnOpponentAndPlayHandsItToTheGame() throws Exception {
		LeaderboardRoutes.addOpponent("z9", "Zed");
		ChallengeStartScreenActivity start = Robolectric.buildActivity(ChallengeStartScreenActivity.class).setup().get();
		TextView opponent = (TextView) start.findViewById(com.valbevia.com.junglerun.nordedex.R.id.textView2);
		// The opponent's name reaches the TextView only after the server answers, so the test
		// waits for that text before pressing play.
		await(() -> opponent.getText().toString().equals("Zed"));
		start.findViewById(com.valbevia.com.junglerun.nordedex.R.id.btn_play).performClick();
		assertEquals("z9", Cocos2dxHelper.getStringForKey("pn_bot_deviceid", ""));
		assertTrue(Cocos2dxHelper.getBoolForKey("isNewChallenge", false));
		assertTrue(start.isFinishing());
	}

	@Test
	public void anEmptyListClosesTheScreen() throws Exception {
		ChallengesActivity screen = Robolectric.buildActivity(ChallengesActivity.class).setup().get();
		// No challenges were added, so the screen is expected to close itself; await fails the
		// test if it never finishes.
		await(screen::isFinishing);
	}
}
