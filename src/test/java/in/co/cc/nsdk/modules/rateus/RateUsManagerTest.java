/*
 * Tests when the rate-us dialog may appear and what its buttons do. setUp clears the stored
 * no-thanks and later markers. session() writes the lifetime session count straight into the
 * preferences file the SDK reads, and enable() configures the manager with a first-show session of
 * 3 and a given reminder interval, then initialises it. Each test sets the session count before it
 * enables or queries, because isRateUs reads the stored count at the moment it is called.
 */
package in.co.cc.nsdk.modules.rateus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NsdkAdsTestSupport;
import in.co.cc.nsdk.managers.SPManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateUsManagerTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NAZARASDK.AppConfig.setShowLog(game, true);
        // Empty strings reset both markers, so no earlier answer keeps the dialog away.
        SPManager.getInstance(game).setRateNoThanks("");
        SPManager.getInstance(game).setRateLater("");
    }

    /**
     * commit() writes synchronously, so the next isRateUs call already sees the new count.
     */
    private void session(int n) {
        game.getSharedPreferences("nsdk_lifetime_session_" + game.getPackageName(), Context.MODE_PRIVATE)
                .edit().putInt("lifetime_session", n).commit();
    }

    private void enable(int laterSession) {
        // 3 is the first session that may show the dialog and laterSession the number of sessions
        // to wait after Later; 0 stops the reminder altogether, as sessionGating shows.
        RateUsManager.getInstance().enable(true, false, null, null, "Rate us", "Enjoying it?", null, null, 3, laterSession, -1);
        RateUsManager.getInstance().init(game);
    }

    /* From the third session the dialog shows; "rate" opens the store and the dialog does not come back for this version. */
    @Test
    public void rateNowOpensStoreAndEndsTheAsking() throws Exception {
        session(3);
        enable(2);
        // The dialog is shown through the main looper, which is idled before ShadowDialog is read.
        NAZARASDK.RateUs.showRateUs();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NsdkAdsTestSupport.saveView(dialog.getWindow().getDecorView(), "nsdk_rate_us");
        // Button ids are looked up by name at run time in the package's resources.
        View rate = dialog.findViewById(game.getResources().getIdentifier("rate_us_btn", "id", game.getPackageName()));
        rate.performClick();
        Intent market = shadowOf(game).getNextStartedActivity();
        // The market URI carries the app id and a URL-encoded referrer, utm_source=rateus.
        assertEquals("market://details?id=com.valbevia.com.junglerun.nordedex&referrer=utm_source%3Drateus", market.getDataString());
        assertFalse(dialog.isShowing());
        // Even at a much later session the feature stays off after Rate was pressed.
        session(9);
        assertFalse(NAZARASDK.RateUs.isEnable());
    }

    /* "Later" keeps the dialog away for the rest of the session it was pressed in. */
    @Test
    public void laterKeepsTheDialogAwayThisSession() throws Exception {
        session(3);
        enable(2);
        NAZARASDK.RateUs.showRateUs();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Later dismisses the dialog, and for the current session, 3, isRateUs turns false.
        dialog.findViewById(game.getResources().getIdentifier("remind_me_later_btn", "id", game.getPackageName())).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(RateUsManager.getInstance().isRateUs());
    }

    /* Before the first-launch session: no; after "later" at session 3 with interval 2: at 5, not at 4; no interval: never again. */
    @Test
    public void sessionGating() {
        session(2);
        enable(2);
        assertFalse(RateUsManager.getInstance().isRateUs());
        session(3);
        assertTrue(RateUsManager.getInstance().isRateUs());
        // Simulates Later at session 3. With interval 2, session 4 (3 + 1) is too early and
        // session 5 (3 + 2) is allowed.
        SPManager.getInstance(game).setRateLater("3");
        session(4);
        assertFalse(RateUsManager.getInstance().isRateUs());
        session(5);
        assertTrue(RateUsManager.getInstance().isRateUs());
        // Enabling again with interval 0 while Later is still stored at 3 blocks the dialog even
        // at session 5.
        enable(0);
        assertFalse(RateUsManager.getInstance().isRateUs());
    }
}
