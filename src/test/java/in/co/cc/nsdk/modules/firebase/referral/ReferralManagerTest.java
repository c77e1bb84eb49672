/*
 * Drives the referral module against local HTTP routes that record installs per referrer code.
 * setUp fixes the device ANDROID_ID, from which the referrer code comes, and resets the stored
 * points so each test starts from zero. enable() configures the manager with the server's base
 * URL, and init runs the check that rewards new referrals. The share tests call shareApp after
 * init and inspect the intent the activity starts, either a chooser or one aimed at an installed
 * package.
 */
package in.co.cc.nsdk.modules.firebase.referral;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NsdkAdsTestSupport;
import standin.ReferralRoutes;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferralManagerTest {
    /**
     * Package name used both as the app being referred and in the store link passed to enable.
     */
    private static final String PKG = "com.valbevia.com.junglerun.nordedex";
    private Activity game;
    private StandInServer server;

    @Before
    public void setUp() {
        server = NsdkAdsTestSupport.server();
        ReferralRoutes.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed ANDROID_ID keeps the referrer code asserted later the same on every run.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6a7b8");
        NAZARASDK.AppConfig.setShowLog(game, true);
        // Points persist in the manager between tests, so they are zeroed here.
        ReferralManager.getInstance().resetReferralPoints();
    }

    /**
     * shareVia picks the delivery: "chooser" for the system chooser, or a short app name such as
     * whatsapp, which the last test expects to reach the com.whatsapp package. The "50" matches
     * the value recorded per referral in the routes, so two referrals give the 100 points
     * asserted.
     */
    private void enable(String shareVia) {
        ReferralManager.getInstance().enable(true, null, "game.page.link", PKG, "Play with me", "Join me in the jungle",
                "https://play.google.com/store/apps/details?id=" + PKG, "referral", "50", true, shareVia,
                server.baseUrl() + "/referral");
    }

    /* Two friends installed through this player's code: both are rewarded once, 100 points, and a later check adds nothing. */
    @Test
    public void referralsAreRewardedOnce() throws Exception {
        // The code is the middle part of the ANDROID_ID set in setUp: a1b2c3d4e5f6a7b8 gives
        // c3d4e5f6.
        assertEquals("c3d4e5f6", ReferralManager.getInstance().getReferrerCode());
        ReferralRoutes.addReferral("c3d4e5f6", PKG, "50", "friend-1");
        ReferralRoutes.addReferral("c3d4e5f6", PKG, "50", "friend-2");
        enable("chooser");
        NAZARASDK.ReferralFirebaseModule.init(game);
        // Each rewarded referral is marked through the update route, one request per friend, and
        // adds 50 points: 2 × 50 = 100.
        NsdkAdsTestSupport.waitFor(() -> server.requests("/referral/NZReferral/update").size() == 2
                && ReferralManager.getInstance().getTotalReferralPoints() == 100);
        assertEquals(2, ReferralManager.getInstance().getTotalReferrerInstallCount());
        // Counts every check request so far, so the wait below can tell when the second init has
        // asked again.
        int checks = server.requests("/referral/NZReferral/").size();
        NAZARASDK.ReferralFirebaseModule.init(game);
        NsdkAdsTestSupport.waitFor(() -> server.requests("/referral/NZReferral/").size() > checks);
        // A wait whose condition is already true gives the second check's response a chance to be
        // handled before the totals are read.
        NsdkAdsTestSupport.waitFor(() -> true);
        // Still 100 after the second check: the referrals already updated are not rewarded again.
        assertEquals(100, NAZARASDK.ReferralFirebaseModule.getTotalReferralPoints());
        assertTrue(ReferralManager.getInstance().isReferralPointsAvailable());
    }

    /* Sharing builds the link with the code, offers it through the chooser, and the progress bar goes away. */
    @Test
    public void shareLinkOpensChooserAndHidesProgress() throws Exception {
        enable("chooser");
        NAZARASDK.ReferralFirebaseModule.init(game);
        NAZARASDK.ReferralFirebaseModule.shareApp();
        // The link is built asynchronously, so the test waits until some activity has been
        // started.
        NsdkAdsTestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries the referrer code as the referralCode query parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referralCode=c3d4e5f6"));
        // The whole decor view is searched for the progress bar; once the share has started it
        // must not be visible.
        ProgressBar progress = find((ViewGroup) game.getWindow().getDecorView());
        assertNotEquals(View.VISIBLE, progress.getVisibility());
    }

    /* A chosen app that is installed gets the share directly. */
    @Test
    public void shareGoesToChosenAppWhenInstalled() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // The target package has to be installed for the direct share this test expects.
        shadowOf(game.getPackageManager()).installPackage(whatsapp);
        enable("whatsapp");
        NAZARASDK.ReferralFirebaseModule.init(game);
        NAZARASDK.ReferralFirebaseModule.shareApp();
        NsdkAdsTestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("com.whatsapp", shadowOf(game).getNextStartedActivity().getPackage());
    }

    /**
     * Depth-first search that returns the first ProgressBar found, or null when there is none; on
     * a match in a nested group it calls find on that group a second time, which gives the same
     * result.
     */
    private static ProgressBar find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ProgressBar)
                return (ProgressBar) child;
            if (child instanceof ViewGroup && find((ViewGroup) child) != null)
                return find((ViewGroup) child);
        }
        return null;
    }
}
