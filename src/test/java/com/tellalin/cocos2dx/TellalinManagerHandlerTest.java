/*
 * Drives TellalinManagerHandler the way the game does, through its static setters. Results come
 * back as name/value pairs that TellalinNativeExtension.getNotified records and told flattens into
 * strings. TellalinRoutes registers app app1 with key key1, a video worth 5 and a survey offer
 * worth 25. setParams starts a video download, and getVideo plays it and then downloads the next
 * one. The offer is then completed on the server and its coins are collected, and finally the
 * offerwall activity opens and closes with the back key.
 */
package com.tellalin.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.app.pokktsdk.ShowOfferwallActivity;
import com.app.pokktsdk.TellalinState;
import com.app.pokktsdk.util.PokktUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.TellalinRoutes;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TellalinManagerHandlerTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Pumps up to 300 times with 20 ms sleeps, about 6 seconds. The extra idle afterwards runs
        // callbacks posted right when the condition became true.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rebuilt on every call. The list follows notification order, one "name=value" entry per call.
     */
    static List<String> told() {
        List<String> out = new ArrayList<>();
        for (String[] e : TellalinNativeExtension.getNotified()) {
            out.add(e[0] + "=" + e[1]);
        }
        return out;
    }

    /** The game's calls, in its order: video, pending coins, offerwall; each reported through NotifyCPP. */
    @Test
    public void gameDrivesVideoCoinsAndOfferwall() throws Exception {
        StandInServer server = StandInServer.start();
        TellalinRoutes.register(server);
        PokktUtils.SERVER_URL = server.baseUrl();
        // Clears state kept by earlier tests, so a video downloaded before does not count here.
        TellalinState.reset();
        TellalinRoutes.addApp("app1", "key1");
        TellalinRoutes.addVideoAd("app1", "default", 5);
        TellalinRoutes.addOffer("app1", "survey", 25);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        TellalinManagerHandler.setActivity(game);
        // Comma-separated fields, of which key1, app1 and u9 are the key, app id and user id. u9
        // reappears in the offerwall URL.
        TellalinManagerHandler.setParams("key1,app1,u9,0,true");
        TellalinManagerHandler handler = TellalinManagerHandler.instance();
        // downloadCompleted carries the video's value of 5.0.
        waitFor(() -> told().contains("downloadCompleted=5.0"));
        assertTrue(handler.isVideoAvailableTellalin());

        handler.getVideo("shop");
        // Six notifications: displayed, completed, gratified, closed, then the next download.
        waitFor(() -> told().size() >= 6);
        assertEquals("[downloadCompleted=5.0, videoDisplayed=true, videoCompleted=Video completed!, videoGratified=5.0,"
                + " videoClosed=Video closed!, downloadCompleted=5.0]", told().toString());

        // The user completes the offer on the offerwall page; the game then asks for its coins.
        new URL(server.baseUrl() + "/tellalin/offer/complete?appId=app1&offer=survey&uid=u9").openStream().close();
        handler.checkOfferwallCampaign();
        handler.getPendingCoinsFromTellalin();
        waitFor(() -> told().size() >= 8);
        // containsAll is used because the two replies can arrive in either order.
        assertTrue(told().toString(), told().containsAll(List.of("campaignAvailability=true", "coinResponseWithTrId=25,tx1")));

        handler.getFreeCoins("0");
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(ShowOfferwallActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records the start, so the test builds the activity from the captured
        // intent.
        ShowOfferwallActivity wall = Robolectric.buildActivity(ShowOfferwallActivity.class, open).setup().get();
        View content = wall.findViewById(android.R.id.content);
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) content).getChildAt(0);
        // The page URL carries app id and user id; the asset parameter is empty here.
        assertEquals(server.baseUrl() + "/tellalin/offerwall?appId=app1&uid=u9&asset=", shadowOf(web).getLastLoadedUrl());
        in.co.cc.nsdk.NsdkAdsTestSupport.saveScreen(wall, "tellalin_offerwall");

        shadowOf(web).setCanGoBack(true);
        // While the WebView has history, back navigates inside it and does not finish the
        // activity.
        wall.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!wall.isFinishing());
        shadowOf(web).setCanGoBack(false);
        // With no history left, back finishes the wall and reports offerwallClosedEvent with an
        // empty value.
        wall.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(wall.isFinishing());
        assertEquals("offerwallClosedEvent=", told().get(told().size() - 1));
    }
}
