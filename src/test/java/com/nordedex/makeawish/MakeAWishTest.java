/*
 * Checks the two Make-A-Wish screens: the thank-you activity built from intent extras shows the
 * user's name and the ladoos text, the video player shows a label for its video id, and each close
 * button finishes its screen. Both activities report to hooks set through static init calls, and
 * the test checks the order of the reported event names.
 */
package com.nordedex.makeawish;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import in.co.cc.nsdk.NsdkAdsTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeAWishTest {

    /**
     * Looks up a view id by resource name at runtime; getIdentifier returns 0 for an unknown name,
     * and then findViewById finds nothing.
     */
    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /* The thank-you screen shows the kid and the ladoos still needed; the wish video plays; closing each is reported. */
    @Test
    public void thankYouScreenAndWishVideo() throws Exception {
        List<String> told = new ArrayList<String>();
        // Each hook keeps only the event name and drops the params.
        MakeAWishThankYouScreenActivity.initMakeAWishEvents((event, params) -> told.add(event));
        MakeAWishVideoPlayerActivity.initMakeAWishEvents((event, params) -> told.add(event));
        Intent thanks = new Intent(RuntimeEnvironment.getApplication(), MakeAWishThankYouScreenActivity.class)
                .putExtra("makeAWishCampaignObject", new MakeAWishCampaign("Riya", ""))
                .putExtra("ladoosDonatedCount", 5).putExtra("ladoosRequiredCount", 25);
        Activity screen = Robolectric.buildActivity(MakeAWishThankYouScreenActivity.class, thanks).setup().get();
        assertEquals("Riya", ((TextView) screen.findViewById(id(screen, "userNameBoxView"))).getText().toString());
        // The text uses ladoosRequiredCount as given: with 5 donated and 25 required it reads 25,
        // not 20.
        assertEquals("25 Ladoos required to fulfill current wish", ((TextView) screen.findViewById(id(screen, "infoView"))).getText().toString());
        NsdkAdsTestSupport.saveScreen(screen, "makeawish_thank_you");
        screen.findViewById(id(screen, "closeBtn")).performClick();
        // The close button must finish the thank-you screen.
        assertTrue(screen.isFinishing());

        Intent video = new Intent(RuntimeEnvironment.getApplication(), MakeAWishVideoPlayerActivity.class).putExtra("videoID", "wish42");
        Activity player = Robolectric.buildActivity(MakeAWishVideoPlayerActivity.class, video).setup().get();
        ViewGroup view = (ViewGroup) player.findViewById(id(player, "wishYoutubeView"));
        // The first child of wishYoutubeView shows "Video " followed by the videoID extra.
        assertEquals("Video wish42", ((TextView) view.getChildAt(0)).getText().toString());
        NsdkAdsTestSupport.saveScreen(player, "makeawish_video");
        player.findViewById(id(player, "closeBtn")).performClick();
        // The thank-you screen reports open and close, while the video player reports only its
        // close.
        assertEquals("[MAW_thankyouscreen_open, MAW_thankyouscreen_close, MAW_mainwishscreen_wishvideo_close]", told.toString());
    }
}
