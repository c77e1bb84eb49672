package com.greedygame.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.volley.RequestQueue;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.platforms.cocos2dx.GreedyGame;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PrefHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.GreedyGameRoutes;
import standin.StandInServer;

/*
 * Shared set-up for the GreedyGame tests: the stand-in server with the SDK pointed at it, a clean
 * SDK (its singletons hold the database and context of the previous test's application), the
 * game's start with the config flag on, and waiting for Volley's callbacks.
 */
public class GreedyGameTestSupport {

    private static final String[] SDK_CLASSES = {
            "com.greedygame.android.agent.GreedyGameAgent",
            "com.greedygame.android.agent.ActionPerformedListenerManager",
            "com.greedygame.android.managers.CampaignManager",
            "com.greedygame.android.managers.PermissionManager",
            "com.greedygame.android.managers.BroadcastCommandManager",
            "com.greedygame.android.sql.DungeonMaster",
            "com.greedygame.android.sql.DeathStarManager",
            "com.greedygame.android.beacons.BeaconManager",
            "com.greedygame.android.helper.SharedPrefHelper",
            "com.greedygame.android.helper.ReportEventHelper",
            "com.greedygame.android.constants.SDKConstants",
            "com.greedygame.android.constants.DeviceConstants",
            "com.greedygame.android.network.VolleyMan",
            "com.greedygame.android.adhead.FrameConfigurationManager",
            "com.greedygame.android.engagement_window.video.VideoWindowManager",
            "com.greedygame.android.engagement_window.web.WebWindowManager",
            "com.greedygame.android.platforms.cocos2dx.GreedyGame",
    };

    public static StandInServer server() throws Exception {
        resetSdk();
        StandInServer server = StandInServer.start();
        GreedyGameRoutes.register(server);
        GreedyGameRoutes.reset();
        RequestConstants.setApiBase(GreedyGameRoutes.apiBase(server));
        return server;
    }

    static void resetSdk() throws Exception {
        Object deathStar = staticField("com.greedygame.android.sql.DeathStarManager", "mDeathStarManager");
        if (deathStar != null) {
            // Its retry timer would go on syncing against the previous application's database.
            Field active = deathStar.getClass().getDeclaredField("isActive");
            active.setAccessible(true);
            active.set(deathStar, false);
        }
        Object volleyMan = staticField("com.greedygame.android.network.VolleyMan", "mInstance");
        if (volleyMan != null) {
            // Answers still on their way to the previous application must not be delivered.
            Field queue = volleyMan.getClass().getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            RequestQueue requestQueue = (RequestQueue) queue.get(volleyMan);
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        for (String name : SDK_CLASSES) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) || field.getType() == Logger.class || field.getName().equals("TAG")) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (!Modifier.isFinal(mod)) {
                    Class<?> t = field.getType();
                    field.set(null, t == boolean.class ? (Object) false : t == int.class ? (Object) 0
                            : t == long.class ? (Object) 0L : t.isPrimitive() ? field.get(null) : null);
                }
            }
        }
        GreedyGame.toldGame.clear();
    }

    private static Object staticField(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }

    /* The game's start with GreedyGame on in the config: AppActivity sets up the float layer. */
    public static AppActivity startGame() {
        return startGameController().get();
    }

    public static ActivityController<AppActivity> startGameController() {
        PrefHelper.setBoolForKey(RuntimeEnvironment.getApplication(), "isGreedyGameOn", true);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return game;
    }

    /* The C++ game's init over JNI, then waits for the campaign to be told available. */
    public static void initAndWaitForCampaign() throws Exception {
        GreedyGame.init();
        waitFor(() -> GreedyGame.toldGame.contains("onAvailable") || GreedyGame.toldGame.contains("onUnavailable"));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* Idles the main looper (Volley delivers there) until the condition holds, for up to 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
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
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    public static void saveScreen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream stream = new FileOutputStream(new File("target/" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
