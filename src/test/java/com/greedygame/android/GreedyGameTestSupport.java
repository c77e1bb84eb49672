/*
 * Shared helpers for the GreedyGame tests. server() points the Nazara SDK, Firebase auth and
 * GreedyGame's RequestConstants at a fresh StandInServer and clears the static GreedyGame.toldGame
 * log. startGameController then seeds preferences, launches AppActivity, and polls until a
 * FloatUnitLayout appears in the content view. The wait helpers alternate main-looper idling with
 * real sleeps for up to 20 s, because Volley replies are delivered on the main looper while its
 * network work runs on other threads. saveScreen renders an activity to a PNG under target.
 */
package com.greedygame.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.greedygame.android.adhead.FloatUnitLayout;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.platforms.cocos2dx.GreedyGame;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import in.co.cc.nsdk.NAZARASDK;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PrefHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.GreedyGameRoutes;
import standin.NazaraRoutes;
import standin.StandInServer;

/*
 * Shared set-up for the GreedyGame tests: the stand-in servers with the SDKs pointed at them, the
 * game's start with GreedyGame on in the game config, and waiting for Volley's callbacks.
 */
public class GreedyGameTestSupport {

    public static StandInServer server() throws Exception {
        StandInServer server = StandInServer.start();
        NazaraRoutes.register(server);
        // The SDK base URL is switched before any game code runs. A request made earlier would
        // still go to the default host.
        NAZARASDK.URL.changeBaseURL(server.baseUrl() + NazaraRoutes.PREFIX);
        com.google.firebase.auth.FirebaseAuth.setAnonymousAccount("player-greedygame");
        GreedyGameRoutes.register(server);
        // The routes keep state between tests, so the campaign setup is reset and toldGame is
        // emptied before each use.
        GreedyGameRoutes.reset();
        RequestConstants.setApiBase(GreedyGameRoutes.apiBase(server));
        GreedyGame.toldGame.clear();
        return server;
    }

    /* The game's start with GreedyGame on in the server's config: AppActivity sets up the float layer. */
    public static AppActivity startGame() throws Exception {
        // Only the activity is returned. Tests that need to pause or destroy it use
        // startGameController instead.
        return startGameController().get();
    }

    public static ActivityController<AppActivity> startGameController() throws Exception {
        // A returning player: an earlier launch stored the defaults and the server's config with
        // GreedyGame on, which this launch's config pass keeps (or takes again from the server).
        PrefHelper.setBoolForKey(RuntimeEnvironment.getApplication(), "isDefaultSet", true);
        // Both flags are written before buildActivity, so the activity's first reads already find
        // a returning player with GreedyGame on.
        PrefHelper.setBoolForKey(RuntimeEnvironment.getApplication(), "isGreedyGameOnV90", true);
        NazaraRoutes.setGameConfig("{\"isGreedyGameOnV90\":true}");
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        // The config pass hands over to the game a few seconds after the SDK's start.
        while (floatLayer(game.get()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("GreedyGame was not set up");
            }
            // idleFor also advances the looper's clock by 250 ms, so delayed posts such as the
            // hand-over to the game become due. The sleep gives background threads real time to
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        return game;
    }

    /**
     * Searches only the direct children of the content view and returns the first FloatUnitLayout.
     * Returns null while none has been added, which is what the start loop polls on.
     */
    public static FloatUnitLayout floatLayer(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatUnitLayout) {
                return (FloatUnitLayout) content.getChildAt(i);
            }
        }
        return null;
    }

    /* The C++ game's init over JNI, then waits for the campaign to be told available. */
    public static void initAndWaitForCampaign() throws Exception {
        GreedyGame.init();
        // Either answer ends the wait, so the caller must check which one toldGame holds.
        waitFor(() -> GreedyGame.toldGame.contains("onAvailable") || GreedyGame.toldGame.contains("onUnavailable"));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* Idles the main looper (Volley delivers there) until the condition holds, for up to 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked right after each idle. An exception it throws ends the wait and
        // propagates, while a false result past 20 s throws an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /* Idles the main looper for ms of real time, for callbacks that must not come. */
    public static void keepIdling(long ms) throws Exception {
        // Never ends early. Callers assert afterwards that nothing unwanted arrived during those
        // ms.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    public static void saveScreen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Fixes the decor view at 480 by 800 before drawing. Without layout it would have no size
        // and the bitmap would be blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory is created if missing, so the stream can open target/<name>.png; an
        // existing file is overwritten.
        new File("target").mkdirs();
        try (FileOutputStream stream = new FileOutputStream(new File("target/" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
