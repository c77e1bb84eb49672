/*
 * Checks two Firebase wrappers: a remote-config fetch reports to the observer it is given, and
 * performance monitoring reports enabled after the manager is enabled and then initialised on an
 * activity.
 */
package in.co.cc.nsdk.modules.firebase;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.modules.firebase.fpm.FPMManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirebaseModulesTest {

    /* Remote config answers the game's fetch through its observer; performance monitoring follows the config's flag. */
    @Test
    public void remoteConfigTellsObserverAndPerformanceFollowsConfig() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> told = new ArrayList<String>();
        NAZARASDK.FirebaseRemoteConfig.initConfig(3600L);
        // The assertion that follows shows the observer has already run once, with an empty value,
        // by the time fetchConfig returns.
        NAZARASDK.FirebaseRemoteConfig.fetchConfig("welcome_text", value -> told.add("fetched [" + value + "]"));
        assertEquals("[fetched []]", told.toString());
        FPMManager.getInstance().enable(true);
        NAZARASDK.FirebasePerformance.init(game);
        assertTrue(NAZARASDK.FirebasePerformance.isEnabled());
    }
}
