/*
 * Tests the offerwall against campaigns and images served by OfferwallRoutes: which games the wall
 * lists, the availability check, and the campaign kept for offline use. setUp points
 * OfferwallMainActivity.BASE_URL at a new server, installs com.ow.installed in the shadow package
 * manager, and serves PNG images for com.ow.a and com.ow.b. campaign and image build the JSON each
 * test registers, and tests wait for background work with NsdkAdsTestSupport.waitFor and shown.
 */
package com.nordedex.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import in.co.cc.nsdk.NsdkAdsTestSupport;
import standin.OfferwallRoutes;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferwallTest {
    private final List<String> told = new ArrayList<String>();
    private Activity game;
    private String base;

    /**
     * Uses pkg as the id, the name and the package, and points imgpath at the image route for that
     * package; the ad and video URLs are empty and the priority is "1".
     */
    private JSONObject image(String pkg, String status) throws Exception {
        return new JSONObject().put("addid", pkg).put("addname", pkg).put("packagename", pkg).put("status", status)
                .put("imgpath", base + "/offerwall/images/" + pkg).put("addurl", "").put("videourl", "").put("priority", "1");
    }

    /**
     * Every campaign has the one spot "s1"; a game id can hold several campaigns with different
     * layouts, as the first test does for 701.
     */
    private void campaign(String gameId, String layout, JSONObject... images) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject i : images)
            list.put(i);
        OfferwallRoutes.addCampaign(gameId, new JSONObject().put("campaignname", "Wall").put("status", "Active")
                .put("layout", layout).put("spot", new JSONArray().put(new JSONObject().put("spotid", "s1"))).put("images", list));
    }

    /**
     * Renders a 300 × 200 bitmap filled with one colour and returns its PNG bytes, so each game's
     * image route serves real image data.
     */
    private static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        StandInServer server = StandInServer.start();
        OfferwallRoutes.register(server);
        base = server.baseUrl();
        // BASE_URL includes OfferwallRoutes.PATH, so the activity's requests resolve on this
        // server.
        OfferwallMainActivity.BASE_URL = base + OfferwallRoutes.PATH;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.ow.installed";
        // Marking this package installed lets the tests check that installed games are left off
        // the wall.
        shadowOf(game.getPackageManager()).installPackage(installed);
        OfferwallRoutes.addImage("com.ow.a", png(0xFF1565C0));
        OfferwallRoutes.addImage("com.ow.b", png(0xFFEF6C00));
    }

    /* The wall shows the portrait campaign's games that are not installed, and a tap opens the store. */
    @Test
    public void wallShowsUninstalledGamesAndOpensStore() throws Exception {
        // Of the four portrait entries, the installed one and the De-Active one drop out, leaving
        // a and b in that order; the landscape campaign for the same game adds nothing to this
        // wall.
        campaign("701", "Portrait", image("com.ow.a", "Active"), image("com.ow.installed", "Active"),
                image("com.ow.off", "De-Active"), image("com.ow.b", "Active"));
        campaign("701", "Landscape", image("com.ow.land", "Active"));
        // The listener logs each event's action and spot id.
        OfferwallMainActivity.startOfferWallModule(game, (name, params) -> told.add(params.get("action") + " " + params.get("spot_id_promotion")), 701, "s1", true);
        // startOfferWallModule only starts the activity from game, so its intent is replayed into
        // a real OfferwallMainActivity.
        Intent open = shadowOf(game).getNextStartedActivity();
        OfferwallMainActivity wall = Robolectric.buildActivity(OfferwallMainActivity.class, open).setup().get();
        LinearLayout gallery = (LinearLayout) wall.findViewById(R.id.offerwallGallery);
        // The gallery is filled after the campaign fetch, so the test waits for the first row.
        NsdkAdsTestSupport.waitFor(() -> gallery.getChildCount() > 0);
        ViewGroup row = (ViewGroup) gallery.getChildAt(0);
        // Both remaining games fit in a single row: a at index 0 and b at index 1.
        assertEquals(1, gallery.getChildCount());
        assertEquals("com.ow.a", row.getChildAt(0).getTag());
        assertEquals("com.ow.b", row.getChildAt(1).getTag());
        NsdkAdsTestSupport.saveScreen(wall, "offerwall");
        // Waiting for b's image before the second save lets the saved screen include it.
        shown(row.getChildAt(1));
        NsdkAdsTestSupport.saveScreen(wall, "offerwall");
        row.getChildAt(1).performClick();
        // The click opens the store page for the tapped game's package.
        assertEquals("market://details?id=com.ow.b", shadowOf(wall).getNextStartedActivity().getDataString());
        // Opening the wall reports one visit and the tap one click, both for spot s1.
        assertEquals("[visit s1, click s1]", told.toString());
    }

    /* Availability: a game not installed makes it available; all installed, or no campaign, does not. */
    @Test
    public void campaignAvailability() throws Exception {
        // 702 has only an installed game and an inactive one, 703 has one game not installed, and
        // 704 has no campaign at all.
        campaign("702", "Portrait", image("com.ow.installed", "Active"), image("com.ow.off", "De-Active"));
        campaign("703", "Portrait", image("com.ow.a", "Active"));
        for (int id : new int[] {702, 703, 704}) {
            OfferwallMainActivity.isOfferWallCampaignAvailable(game, id, "s1", (ok, message) -> told.add(ok + " " + message));
            // Computed after the call, so the wait needs exactly one new answer per id and the
            // answers stay in id order.
            final int n = told.size() + 1;
            NsdkAdsTestSupport.waitFor(() -> told.size() == n);
        }
        assertEquals("[false All Games Installed or Images Campaigns Not Active, true Campaign found, false Data Not Found]", told.toString());
    }

    /* Offline, the wall shows the campaign kept from the last fetch. */
    @Test
    public void offlineWallShowsKeptCampaign() throws Exception {
        campaign("705", "Portrait", image("com.ow.a", "Active"));
        // The availability check made while online fetches the campaign, and that fetch is what
        // the offline wall later shows.
        OfferwallMainActivity.isOfferWallCampaignAvailable(game, 705, "s1", (ok, message) -> told.add("" + ok));
        NsdkAdsTestSupport.waitFor(() -> told.size() == 1);
        // With no active network the activity must not fetch, so the shown row can only come from
        // the kept campaign.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Opened directly with the gameID extra instead of through startOfferWallModule.
        Intent open = new Intent(game, OfferwallMainActivity.class).putExtra("gameID", 705);
        OfferwallMainActivity wall = Robolectric.buildActivity(OfferwallMainActivity.class, open).setup().get();
        ViewGroup row = (ViewGroup) ((LinearLayout) wall.findViewById(R.id.offerwallGallery)).getChildAt(0);
        assertEquals("com.ow.a", row.getChildAt(0).getTag());
        shown(row.getChildAt(0));
    }

    /* Waits for the image loader's batched delivery (a batch left pending at a test's end would stall the shared loader). */
    private static void shown(View image) throws Exception {
        NsdkAdsTestSupport.waitFor(() -> {
            // Each poll moves the main looper's clock 150 ms ahead so delayed deliveries run, then
            // checks whether the image has been set.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
            return ((android.widget.ImageView) image).getDrawable() != null;
        });
    }
}
