/*
 * Runs the cross-promotion flow against a local HTTP server whose routes serve campaign JSON and
 * image bytes. setUp points CrossPromoManager at those routes, marks one package as installed,
 * registers campaigns for two spots, enables the manager for spot-1 and waits until the SDK
 * reports the promo ready. Each test then takes the intent the SDK started, builds that activity
 * itself and inspects its views. The first test covers filtering, ordering and the store tap; the
 * second covers the video screen and its key extra.
 */
package in.co.cc.nsdk.modules.crosspromotion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NsdkAdsTestSupport;
import standin.CrossPromoRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrossPromoManagerTest {
    private Activity game;
    /**
     * Server base URL; it is set in setUp before any image() call, because each entry's filepath
     * embeds it.
     */
    private String base;

    /**
     * Builds one campaign entry in the JSON shape the manager parses. filepath points at the
     * images route under the same id, so the addImage call for that id supplies the picture.
     * priority and status are strings, as the server sends them.
     */
    private JSONObject image(String id, String pkg, String priority, String status, String url) throws Exception {
        return new JSONObject().put("addid", id).put("addname", "Game " + id).put("packagename", pkg)
                .put("filepath", base + "/crosspromo/images/" + id).put("addurl", url).put("videourl", "")
                .put("priority", priority).put("status", status);
    }

    /**
     * Wraps the entries in a campaign bound to one spot. The manager is enabled for spot-1 only,
     * so the spot-2 campaign checks that entries for other spots stay out of the pager.
     */
    private JSONObject campaign(String spot, JSONObject... images) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject i : images)
            list.put(i);
        return new JSONObject().put("campaignname", "Summer").put("description", "Our games").put("status", "Active")
                .put("layout", "full").put("frequency", "1").put("format", "Image").put("autoshuffle", "No")
                .put("spot", new JSONArray().put(new JSONObject().put("spotid", spot).put("spotname", spot).put("game_spot_name", "menu_" + spot)))
                .put("images", list);
    }

    /**
     * Encodes a 240x400 bitmap filled with one colour as PNG bytes; it relies on the class's
     * NATIVE graphics mode to get real pixel data for the image loader to decode.
     */
    private static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        base = NsdkAdsTestSupport.server().baseUrl();
        // The routes are static and shared across tests, so they are emptied before this test's
        // campaigns are added.
        CrossPromoRoutes.clear();
        // The endpoint is a static field and is replaced before init, so the fetch that init
        // starts goes to the local route.
        CrossPromoManager.CROSS_PROMO_URL = base + CrossPromoRoutes.PATH;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NAZARASDK.AppConfig.setShowLog(game, true);
        // Registers com.promo.installed with the shadow package manager, so entry c counts as
        // already installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.promo.installed";
        shadowOf(game.getPackageManager()).installPackage(installed);
        CrossPromoRoutes.addImage("a", png(0xFF2E7D32));
        CrossPromoRoutes.addImage("b", png(0xFFC62828));
        // Worked selection for spot-1: c is dropped as installed and d as Paused, leaving b
        // (priority 1), a (2) and v (5) in that order; e belongs to spot-2 and is not shown.
        CrossPromoRoutes.addCampaign("game-key", campaign("spot-1",
                image("a", "com.promo.a", "2", "Active", "http://play.google.com/store/apps/details?id=com.promo.a"),
                image("b", "com.promo.b", "1", "Active", "http://play.google.com/store/apps/details?id=com.promo.b"),
                image("c", "com.promo.installed", "3", "Active", "http://play.google.com/store/apps/details?id=com.promo.installed"),
                image("d", "com.promo.d", "4", "Paused", "http://play.google.com/store/apps/details?id=com.promo.d"),
                image("v", "com.promo.v", "5", "Active", "https://www.youtube.com/watch?v=promo42")));
        CrossPromoRoutes.addCampaign("game-key", campaign("spot-2",
                image("e", "com.promo.e", "1", "Active", "http://play.google.com/store/apps/details?id=com.promo.e")));
        // Runs before init, so the game key, spot and developer key are in place when the fetch
        // starts.
        CrossPromoManager.getInstance().enable("game-key", "spot-1", "youtube-dev-key", false, false, false, 5, 5);
        NAZARASDK.CrossPromotion.init(game);
        // The fetch is asynchronous, so the tests go on only after isCPReady turns true.
        NsdkAdsTestSupport.waitFor(() -> NAZARASDK.CrossPromotion.isCPReady());
    }

    /*
     * The campaigns come from the server; the promo screen shows the spot's active games that are not installed, in
     * priority order (b, a, v), and a tap opens the game's store page.
     */
    @Test
    public void promoScreenShowsUninstalledGamesAndOpensStore() throws Exception {
        assertTrue(CrossPromoManager.getInstance().isCrossPromoAvailable());
        assertTrue(NAZARASDK.CrossPromotion.getCPResponse().contains("Summer"));
        NAZARASDK.CrossPromotion.showCP();
        // showCP draws nothing itself; it starts the pager activity, and that intent is replayed
        // into a new activity controller below.
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(CrossPromoViewPagerImageActivity.class.getName(), open.getComponent().getClassName());
        final CrossPromoViewPagerImageActivity screen = Robolectric.buildActivity(CrossPromoViewPagerImageActivity.class, open).setup().get();
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // The pager is reached by position: the content view's first child is a FrameLayout whose
        // first child is the ViewPager, so any change to that layout breaks this lookup.
        final ViewPager pager = (ViewPager) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        final ImageView first = (ImageView) pager.getChildAt(0);
        // Advances the main looper in 150 ms steps until the first page's image has arrived from
        // the server.
        NsdkAdsTestSupport.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150)); // image loader delivers in batches
            return first.getDrawable() != null;
        });
        NsdkAdsTestSupport.saveScreen(screen, "nsdk_cross_promo");
        // The first page is b because it has the lowest priority value, 1.
        assertEquals("Game b", first.getContentDescription());
        first.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.promo.b", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /* A promo video plays on the YouTube player with the configured developer key. */
    @Test
    public void promoVideoPlays() throws Exception {
        // Asking for entry v starts an intent that carries the developer key given to enable as
        // the YoutubeKey extra.
        NAZARASDK.CrossPromotion.showCP("v");
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals("youtube-dev-key", open.getStringExtra("YoutubeKey"));
        CrossPromoYoutubeActivity screen = Robolectric.buildActivity(CrossPromoYoutubeActivity.class, open).setup().get();
        NsdkAdsTestSupport.saveScreen(screen, "nsdk_cross_promo_video");
        // The player group sits four levels below the content view; its first TextView names the
        // video id taken from the watch URL, promo42.
        ViewGroup player = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("Playing video promo42", ((TextView) player.getChildAt(0)).getText().toString());
    }
}
