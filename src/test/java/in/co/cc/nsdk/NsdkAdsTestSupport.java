/*
 * Test helpers for the SDK's ad tests. server starts one StandInServer on first use, registers the
 * cross-promo, referral and ad-fill routes and points AdFill.serverUrl at it. Later calls in the
 * same JVM return that instance, so routes registered on it stay in place across tests. waitFor
 * fails with an AssertionError instead of returning quietly.
 */
package in.co.cc.nsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import standin.CrossPromoRoutes;
import standin.ReferralRoutes;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/* Shared test support of the SDK's ad, module and push tests: the stand-in server, waiting, screenshots. */
public class NsdkAdsTestSupport {
    private static StandInServer server;

    /**
     * Synchronized so two first callers cannot both start a server.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start();
            CrossPromoRoutes.register(server);
            ReferralRoutes.register(server);
            standin.AdFillRoutes.register(server);
            standin.AdFill.serverUrl = server.baseUrl();
        }
        return server;
    }

    /* Idles the main looper until the condition holds (network answers come from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 25 ms, about 5 s. Idling comes before each check, so even a
        // condition that is already true lets pending main-looper tasks run first.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }

    public static void saveScreen(Activity activity, String name) throws Exception {
        saveView(activity.getWindow().getDecorView(), name);
    }

    /**
     * Exact 480x800 specs give every image the same size, and layout follows measure before draw.
     */
    public static void saveView(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
