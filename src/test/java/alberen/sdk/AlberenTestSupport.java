/*
 * Shared plumbing for the alberen.sdk tests. It starts the StandInServer with fresh alberen
 * routes, points the SDK's static URL constants at it, and builds an AlberenAdSDK either through
 * the threaded init or through a synchronous fetch-and-cache path. Listener callbacks are appended
 * to the shared events list that tests assert on. reset runs before and after every test: it stops
 * the SDK's background threads and nulls the Database and APCStructure singleton fields by
 * reflection.
 */
package alberen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AlberenRoutes;
import standin.StandInServer;

/*
 * Shared set-up for the alberen tests: the stand-in "79" server, the SDK pointed at it the way the
 * start example does, and a clean SDK state (its singletons hold the database of the previous
 * test's application).
 */
class AlberenTestSupport {
	/**
	 * Callback names in arrival order. reset clears the list, so each test sees only its own
	 * callbacks.
	 */
	static final List<String> events = new ArrayList<String>();
	/**
	 * The last SDK built here, kept so reset can interrupt its threads.
	 */
	static AlberenAdSDK sdk;

	static StandInServer server() {
		StandInServer s = StandInServer.start();
		AlberenRoutes.register(s);
		// Called after register so ads and config left in the routes by an earlier test are
		// cleared.
		AlberenRoutes.reset();
		return s;
	}

	/* The SDK start as AlbeRenAdHelper.init does it, pointed at the stand-in server. */
	static AlberenAdSDK init(Activity activity) {
		AlberenConstants.ChangeBaseUrl = AlberenRoutes.base() + "/www/delivery/aj.php";
		AlberenConstants.ChangeRuntimeConfigURL = AlberenRoutes.base() + "/www/delivery/79apc.php";
		AlberenConstants.strPublisherId = "0000";
		AlberenConstants.appContext = activity.getApplicationContext();
		sdk = new AlberenAdSDK();
		sdk.init(activity);
		// The tracking URLs are rewritten after sdk.init has run, so they hold the values init
		// left and requests made later reach the server.
		pointTrackingAtServer();
		sdk.setCallbackListener(listener());
		return sdk;
	}

	/* An SDK whose runtime config and ad list are fetched and creatives cached in this thread, without the start's threads. */
	static AlberenAdSDK fetchAndCache(Activity activity) {
		AlberenConstants.ChangeBaseUrl = AlberenRoutes.base() + "/www/delivery/aj.php";
		AlberenConstants.ChangeRuntimeConfigURL = AlberenRoutes.base() + "/www/delivery/79apc.php";
		AlberenConstants.strPublisherId = "0000";
		AlberenConstants.appContext = activity.getApplicationContext();
		// urlSet fills the tracking URL constants first, so pointTrackingAtServer has values to
		// rewrite.
		AlberenConstants.urlSet();
		pointTrackingAtServer();
		sdk = new AlberenAdSDK();
		sdk.setCallbackListener(listener());
		sdk.arrayRetryAJ = new String[0];
		// run() and not start(): the thread bodies execute on this thread, so config, ad list and
		// both creative kinds are in place when the method returns.
		new RuntimeConfigThread().run();
		sdk.retrieveData("");
		new CreativeCaching("web").run();
		new CreativeCaching("video").run();
		return sdk;
	}

	static void pointTrackingAtServer() {
		AlberenConstants.InitTrakUrl = local(AlberenConstants.InitTrakUrl);
		AlberenConstants.strOppurtunityUrl = local(AlberenConstants.strOppurtunityUrl);
		AlberenConstants.AjMediationHitUrl = local(AlberenConstants.AjMediationHitUrl);
		AlberenConstants.AjMediationMisUrl = local(AlberenConstants.AjMediationMisUrl);
		AlberenConstants.Crash_url = local(AlberenConstants.Crash_url);
		AlberenConstants.strMraidtrackingUrl = local(AlberenConstants.strMraidtrackingUrl);
	}

	static String local(String url) {
		// Only a leading http or https host made of lowercase letters under the ad-network domain
		// is replaced by the server's base; path and query are kept, and a URL that doesn't match
		// comes back unchanged.
		return url.replaceFirst("^https?://[a-z]+\\.adnetwork\\.example", AlberenRoutes.base());
	}

	static AlberenAdSDK.AlberenCallbackListener listener() {
		return new AlberenAdSDK.AlberenCallbackListener() {
			public void onAdStarted() { events.add("started"); }
			public void onVideoView25() { events.add("25"); }
			public void onVideoView50() { events.add("50"); }
			public void onVideoView75() { events.add("75"); }
			public void onAdFinished() { events.add("finished"); }
			public void onClose() { events.add("close"); }
			public void onAdClick() { events.add("click"); }
			public void onSkipEnable() { events.add("skip"); }
			public void onErrorReceived() { events.add("error"); }
		};
	}

	/* Idles the main looper until the condition holds (worker threads run meanwhile). */
	static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		// The deadline is wall-clock time, while idleFor advances Robolectric's clock 100 ms per
		// pass, so the looper's clock can run far ahead of the limit. The condition is checked
		// only after idling, and any exception it throws propagates.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	static int hits(StandInServer s, String path) {
		// Counts every request logged at the prefixed path since the server started, earlier
		// tests' included.
		return s.requests(AlberenRoutes.PREFIX + path).size();
	}

	/* Stops the SDK's threads and forgets its singletons, so the next test starts clean. */
	static void reset() throws Exception {
		// Set false before the interrupts and back to true only after the threads are joined, so a
		// loop that checks it can exit.
		AlberenAdSDK.masterThread = false;
		if (sdk != null) {
			if (sdk.ThreadMaster != null) sdk.ThreadMaster.interrupt();
			if (sdk.downlaodThread != null) sdk.downlaodThread.interrupt();
		}
		// every SDK's master loop and download thread, the game helper's included, ends before the next test
		List<Thread> running = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matched by class: DownloadCreativeThread instances and any nested class of
			// AlberenAdSDK. This also catches threads started by SDKs this helper never built,
			// such as the game helper's.
			if (thread instanceof DownloadCreativeThread || thread.getClass().getName().startsWith("alberen.sdk.AlberenAdSDK$")) {
				thread.interrupt();
				running.add(thread);
			}
		}
		for (Thread thread : running) {
			// Waits at most 2 s per thread; a thread still running after that is left alive.
			thread.join(2000);
		}
		sdk = null;
		// The database is closed before the singleton fields are nulled, so nothing keeps the old
		// application's database into the next test.
		Database.closeDB();
		Database.sqliteDB = null;
		clear(Database.class, "mDbHelper");
		clear(Database.class, "_instance");
		clear(APCStructure.class, "sqliteDB");
		clear(APCStructure.class, "mDbHelper");
		clear(APCStructure.class, "_instance");
		// Restores the static flags to their starting values, since static fields outlive the
		// test.
		AlberenAdSDK.masterThread = true;
		AlberenConstants.isSdkInitilize = false;
		AlberenAdSDK.downloadStatusWeb = true;
		AlberenAdSDK.downloadStatusVideo = true;
		events.clear();
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}
}
