/*
 * Tests VastAdController, a shared instance that takes a VAST document and hands the parsed
 * VastDto to a callback, against the StandInServer's vmax routes. The wrapper test fetches a
 * wrapper document from the server and lets the controller follow it. It checks that impression,
 * start and error URLs from wrapper and inline ad are merged, wrapper first. It then uses
 * ConnectivityManager shadows to check which media file is picked for Wi-Fi and for mobile. The
 * failure tests pass a view whose didFailedToLoadAd records the message and expect no callback.
 * cleanUp ends each test because the instance is shared.
 */
package com.dorvero.android.ads.common.vast.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.vast.dto.VastDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.VmaxRoutes;

@RunWith(RobolectricTestRunner.class)
public class VastAdControllerTest {

    private StandInServer server;
    private Activity activity;
    /**
     * Callback results. A null dto is stored as the string null so a null load still ends the
     * wait.
     */
    private final List<Object> loaded = new ArrayList<>();

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Same bounded wait as elsewhere: up to 300 passes of idle and a 20 ms sleep, then one
        // final idle whatever the outcome.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        VmaxRoutes.register(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private VastAdController load(String xml, VmaxAdView view) throws InterruptedException {
        VastAdController controller = VastAdController.getInstance();
        controller.init(xml, null, dto -> loaded.add(dto == null ? "null" : dto), view);
        waitFor(() -> !loaded.isEmpty());
        return controller;
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Only the active network's type differs between calls; the connected state is the same.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wrapperIsFollowedAndTrackingCollectedFromBoth() throws Exception {
        VmaxRoutes.addWrapperAd("z1");
        // The wrapper is fetched over HTTP from the server, so the URLs it references point back
        // at the server.
        String wrapper = new String(new java.net.URL(server.baseUrl() + "/vmax/ad?zone=z1").openStream().readAllBytes(), "UTF-8");
        VastAdController controller = load(wrapper, null);
        VastDto dto = (VastDto) loaded.get(0);
        String t = server.baseUrl() + "/vmax/track/z1/";
        assertEquals(List.of(t + "wrapper-impression", t + "impression"), controller.getImpressionUrls());
        assertEquals(List.of(t + "wrapper-start", t + "start"), controller.getTrackingUrl("start"));
        // Click tracking and the landing URL have a single entry each, unlike impression, start
        // and error.
        assertEquals(List.of(t + "click"), controller.getClickTrackingUrls());
        assertEquals(t + "landing", controller.getClickVideoUrl());
        assertEquals(List.of(t + "wrapper-error", t + "error"), controller.getErrorUrls());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi yields the file ending z1-1500.mp4 and mobile the one ending z1-300.mp4, so
        // getAdUrl reads the active network on each call.
        assertTrue(dto.getAdUrl(activity).endsWith("z1-1500.mp4"));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertTrue(dto.getAdUrl(activity).endsWith("z1-300.mp4"));
        // Releases the shared instance's state for the next test.
        controller.cleanUp();
    }

    @Test
    public void unparsableDocumentIsAFailedLoad() throws Exception {
        List<String> failures = new ArrayList<>();
        VmaxAdView view = new VmaxAdView(activity, "z2", VmaxAdView.UX_INTERSTITIAL) {
            @Override
            public void didFailedToLoadAd(String error) {
                failures.add(error);
            }
        };
        // Truncated XML with no closing tags.
        VastAdController.getInstance().init("<VAST><Ad>", null, dto -> loaded.add(dto), view);
        waitFor(() -> !failures.isEmpty());
        // The message is the fixed text Video Ad Error, and the load callback is never called.
        assertEquals("[Video Ad Error]", failures.toString());
        assertTrue(loaded.isEmpty());
        VastAdController.getInstance().cleanUp();
    }

    @Test
    public void documentWithoutAnAdIsAFailedLoad() throws Exception {
        List<String> failures = new ArrayList<>();
        VmaxAdView view = new VmaxAdView(activity, "z3", VmaxAdView.UX_INTERSTITIAL) {
            @Override
            public void didFailedToLoadAd(String error) {
                failures.add(error);
            }
        };
        // Well-formed VAST with no Ad element, which must still fail the load.
        VastAdController.getInstance().init("<VAST version=\"2.0\"></VAST>", null, dto -> loaded.add(dto), view);
        // Waits on either outcome, so a wrongly successful load ends the wait early and fails the
        // assertions instead of timing out.
        waitFor(() -> !failures.isEmpty() || !loaded.isEmpty());
        assertEquals("[Video Ad Error]", failures.toString());
        assertTrue(loaded.isEmpty());
        VastAdController.getInstance().cleanUp();
    }
}
