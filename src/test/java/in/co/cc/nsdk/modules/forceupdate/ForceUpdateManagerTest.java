/*
 * Tests the force-update dialog, which depends on comparing the installed version with the store
 * version given to enable. start() builds a fresh activity, enables and initialises the manager
 * with that version, and idles the main looper so any dialog is already shown when the caller
 * reads ShadowDialog. One test covers the dialog and its store button; the other runs start
 * several times to check which store versions trigger the dialog.
 */
package in.co.cc.nsdk.modules.forceupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NsdkAdsTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForceUpdateManagerTest {

    /**
     * excluded is passed to enable unchanged; both callers give null.
     */
    private Activity start(String storeVersion, String excluded) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        NAZARASDK.AppConfig.setShowLog(game, true);
        ForceUpdateManager.getInstance().enable(true, false, storeVersion, excluded, null, null, "Update available", "Please update the game");
        ForceUpdateManager.getInstance().init(game);
        // Showing the dialog is posted to the main looper, so it has to run before ShadowDialog is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return game;
    }

    /* Installed 1.58 is older than the store's 1.60: the blocking dialog shows and Update opens the store page. */
    @Test
    public void olderVersionShowsBlockingDialogThatOpensStore() throws Exception {
        Activity game = start("1.60", null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NsdkAdsTestSupport.saveView(dialog.getWindow().getDecorView(), "nsdk_force_update");
        // The positive button opens the store page but leaves the dialog up; that is what makes it
        // blocking.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("http://play.google.com/store/apps/details?id=com.valbevia.com.junglerun.nordedex"));
        assertTrue("stays until the game is updated", dialog.isShowing());
    }

    /* Versions compare part by part as numbers; an equal or newer installed version gets no dialog. */
    @Test
    public void versionRules() {
        // Clears dialogs left by earlier tests, so a null latest dialog means none of these start
        // calls showed one.
        ShadowDialog.reset();
        start("1.58", null);
        assertNull(ShadowDialog.getLatestDialog());
        start("1.6", null);
        // The second parts compare as numbers, 58 against 6, so the store's 1.6 is older than the
        // installed 1.58 and no dialog shows.
        assertNull("1.58 is newer than 1.6", ShadowDialog.getLatestDialog());
        assertFalse(ForceUpdateManager.getInstance().isForceUpdate());
        // Second part 100 is above 58, so this store version is newer and the dialog appears.
        start("1.100", null);
        assertTrue("1.100 is above 1.58", ShadowDialog.getLatestDialog().isShowing());
        // Closes the manager's lifecycle for the last activity started.
        ForceUpdateManager.getInstance().onDestroy();
    }
}
