/*
 * Robolectric tests of the leaderboard screens, run against a StandInServer whose leaderboard
 * routes are registered and reset before each test. SessionManager.baseUrl points at the server's
 * "/moi" path, and the user name "Ann" is stored in the "initialuser" preferences. Each test seeds
 * the routes with tournaments, players or coin products, then builds an activity. It polls with
 * await until the asynchronous server answer has reached the UI, then asserts on views, adapters
 * or recorded posts. rows, texts and first read list titles, joined TextView text and the first
 * view of a type out of a view tree, and saveScreen renders a window to a PNG under target.
 */
package com.torletor.leaderboard2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.LeaderboardRoutes;
import standin.StandInServer;

/**
 * NATIVE graphics mode makes drawing produce real pixels, so the bitmaps written by saveScreen
 * hold the rendered screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoiScreensTest {

	/**
	 * The application context, whose "initialuser" preferences are written here and read back by
	 * the home test.
	 */
	Context context;

	@Before
	public void setUp() {
		// A server is started for each test, and the base URL is set after the start because it is
		// built from that server's own address.
		StandInServer server = StandInServer.start();
		LeaderboardRoutes.register(server);
		// Reset runs after register so data added by an earlier test is gone, and counts such as
		// the one-tournament wait start from what this test adds.
		LeaderboardRoutes.reset();
		SessionManager.baseUrl = server.baseUrl() + "/moi";
		context = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the name is stored before any activity reads it; the
		// home test expects "Player : Ann" from it.
		context.getSharedPreferences("initialuser", 0).edit().putString("username", "Ann").commit();
	}

	/**
	 * Runs up to 500 rounds of draining the main looper and sleeping 10 ms, about 5 s plus the
	 * idle time, and the final assert fails the test if the condition never held. Idling is needed
	 * because work posted to the main looper by answers from other threads only runs here when the
	 * looper is idled.
	 */
	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static void saveScreen(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Exact 480x800 specs give every screenshot the same size whatever the emulated display
		// is, and layout has to follow measure before draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative, so the PNG lands in target under the working directory; mkdirs
		// simply returns false when the folder already exists.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Reads the adapter item by item rather than the child views, so rows not laid out still
	 * count. A null item shows as "?". One tournament "Jungle Cup" gives "Jungle Cup;".
	 */
	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			s.append(o == null ? "?" : ((LeaderboardEntry) o).title).append(';');
		}
		return s.toString();
	}

	@Test
	public void dashboardSignsInAndShowsThePlayer() throws Exception {
		LeaderboardRoutes.addTournament("Jungle Cup", "active", "1-7 Jan", "100 coins");
		MoiHomeAct home = Robolectric.buildActivity(MoiHomeAct.class, new Intent().putExtra("ingame", true)).setup().get();
		// The test treats the tab host existing and switched to tag "1" as the end of sign-in, and
		// checks its results right after.
		await(() -> MoiHomeAct.tabHost != null && "1".equals(MoiHomeAct.tabHost.getCurrentTabTag()));
		assertEquals("Player : Ann", MoiHomeAct.playerNameView.getText().toString());
		// The stored token must start with "t", so the empty default, meaning no token was saved,
		// fails.
		assertTrue(context.getSharedPreferences("initialuser", 0).getString("usertoken", "").startsWith("t"));
		saveScreen(home, "moi_home");
	}

	@Test
	public void tournamentsTabListsTheTournamentsAndARowOpensItsDetail() throws Exception {
		LeaderboardRoutes.addTournament("Jungle Cup", "active", "1-7 Jan", "100 coins");
		Robolectric.buildActivity(MoiHomeAct.class, new Intent().putExtra("ingame", true)).setup();
		await(() -> MoiHomeAct.tabHost != null && "1".equals(MoiHomeAct.tabHost.getCurrentTabTag()));
		// the tab's activity, as the tab host starts it (LocalActivityManager does not run here)
		MoiTournamentsAct tournaments = Robolectric.buildActivity(MoiTournamentsAct.class).setup().get();
		// The adapter fills asynchronously, and exactly one row is expected because reset left
		// only the tournament added above.
		await(() -> tournaments.adapter.getCount() == 1);
		assertEquals("Jungle Cup;", rows(tournaments.listView));

		// performItemClick with a null view and id 0 runs the list's click listener for position
		// 0. The shadow records the started intent instead of launching it, so the detail screen
		// is built from that intent by hand.
		tournaments.listView.performItemClick(null, 0, 0);
		Intent detail = shadowOf(tournaments).getNextStartedActivity();
		MoiTournamentDetailAct shown = Robolectric.buildActivity(MoiTournamentDetailAct.class, detail).setup().get();
		// texts joins every TextView in tree order, so name, status and dates must appear next to
		// each other in that order.
		assertTrue(texts(shown.getWindow().getDecorView()).contains("Jungle Cup;active;1-7 Jan;"));
	}

	/* A server call made while a tournament's detail is open shows the wait dialog, and its answer closes it. */
	@Test
	public void tournamentDetailWaitsOutACallMadeWhileItIsOpen() throws Exception {
		LeaderboardRoutes.addTournament("Jungle Cup", "active", "1-7 Jan", "100 coins");
		LeaderboardEntry tour = new LeaderboardEntry();
		tour.name = "Jungle Cup";
		// The tournament passed to the detail screen carries only its name.
		Robolectric.buildActivity(MoiTournamentDetailAct.class, new Intent().putExtra("intent_tour", tour)).setup();
		// The request goes through the session singleton, not the screen itself.
		SessionManager.getInstance(context).request("list", "");
		// Both parts must hold: the newest dialog is a ProgressDialog, and it is no longer
		// showing. A dialog left open, or none created, fails after the wait.
		await(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
	}

	/* Every profile entry is listed (they were built and dropped before). */
	@Test
	public void accountScreenListsItsProfileEntries() throws Exception {
		// Nothing is seeded on the server; the entries come from the screen alone.
		MoiLeaderAccountAct account = Robolectric.buildActivity(MoiLeaderAccountAct.class).setup().get();
		StringBuilder titles = new StringBuilder();
		// Reads the adapter's items list directly, so order and count are both checked.
		for (LeaderboardEntry e : account.listAdapter.items)
			titles.append(e.title).append(';');
		assertEquals("My Friends;My Games;Change Picture;Change Name;Settings;Feedback;", titles.toString());
	}

	/* The options screen lists its three entries. */
	@Test
	public void socialOptionsListTheirThreeEntries() throws Exception {
		MoiSocialAct social = Robolectric.buildActivity(MoiSocialAct.class).setup().get();
		// first searches depth-first, so this is the first ListView in tree order.
		assertEquals("Hall Of Fame;Add Friends;Tournaments;", rows(first(social.getWindow().getDecorView(), ListView.class)));
	}

	/* A coin pack is bought through billing, which answers unpaid here: the failure reaches the server. */
	@Test
	public void coinPackIsNotPaidWithoutBilling() throws Exception {
		LeaderboardRoutes.addCoinProduct("Pack of 100", 100);
		// The "acttype" extra set to "IAP" makes this screen list the coin products seeded above.
		MoiSearchPlayersAct shop = Robolectric.buildActivity(MoiSearchPlayersAct.class,
				new Intent().putExtra("acttype", "IAP")).setup().get();
		await(() -> shop.listAdapter.getCount() == 1);
		// Clicking the only row starts the purchase, and the test then waits for the failure the
		// screen reports to the server.
		first(shop.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
		// posted holds the JSON bodies sent to the routes, and one body must match kind, status
		// and product all together.
		await(() -> LeaderboardRoutes.posted.stream().anyMatch(p -> "payment".equals(p.optString("kind"))
				&& "pay_fail".equals(p.optString("status")) && "Pack of 100".equals(p.optString("product"))));
	}

	/**
	 * A TextView, including subclasses such as Button, gives its text plus ";" and is not searched
	 * further; other groups are searched in child order. Replacing ";;" drops the extra separator
	 * of an empty text, so "Jungle Cup;" followed by an empty view gives "Jungle Cup;".
	 */
	static String texts(View v) {
		if (v instanceof android.widget.TextView)
			return ((android.widget.TextView) v).getText() + ";";
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
			s.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return s.toString().replace(";;", ";");
	}

	/**
	 * Pre-order search: the root is checked before its children, and null is returned when no view
	 * matches. For a view that is not a ViewGroup the loop condition fails at once.
	 */
	static <T extends View> T first(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			T found = first(((android.view.ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void leaderboardTabShowsThePostedScoresInRankOrder() throws Exception {
		LeaderboardRoutes.addPlayer("Bob", 300);
		LeaderboardRoutes.addPlayer("Cid", 500);
		// The outer leaderboard screen is set up first, and its inner tab is built separately
		// afterwards.
		Robolectric.buildActivity(MoiLeaderBoard.class).setup();
		MoiLeaderBoardInner tab = Robolectric.buildActivity(MoiLeaderBoardInner.class).setup().get();
		await(() -> tab.adapter.items.size() == 2);
		// The selected tab key is static state in QueryState, and "Global" is expected once both
		// screens are set up.
		assertEquals("Global", com.torletor.leaderboard2.core.QueryState.currentTabKey);
		LeaderboardEntry first = tab.adapter.items.get(0);
		// Rank order puts Cid (500) above Bob (300), so the first item is Cid with rank 1.
		assertEquals("Cid", first.name);
		assertEquals(1, first.rank);
		saveScreen(tab, "moi_leaderboard");
	}
}
