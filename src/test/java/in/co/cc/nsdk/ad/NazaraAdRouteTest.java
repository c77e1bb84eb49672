/*
 * Drives the SDK's ad entry point from end to end against a local StandInServer. The test
 * registers the Nazara and VMAX routes and points both VmaxAdView and the SDK base URL at that
 * server. It then initialises the SDK with the app secret and installs an app config that maps
 * placement 1 to an ad id. A proxy callback records every callback method name in call order and
 * captures the loaded NordedexAd. Once the ad loads, the test shows it, then checks the first
 * event and that an impression was tracked.
 */
package in.co.cc.nsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvero.android.ads.api.VmaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NsdkAdsTestSupport;
import in.co.cc.nsdk.utils.AppConfigUtil;
import standin.NazaraRoutes;
import standin.StandInServer;
import standin.VmaxRoutes;

@RunWith(RobolectricTestRunner.class)
public class NazaraAdRouteTest {

    /* The game helpers' call NAZARASDK.Ad.showAd(activity, 1, callback, null) caches the VMAX
       interstitial of the app config's placement; showing it reports to the same callback. */
    @Test
    public void helpersShowAdCallReachesTheVmaxInterstitial() throws Exception {
        StandInServer server = NsdkAdsTestSupport.server();
        NazaraRoutes.register(server);
        VmaxRoutes.register(server);
        // AD_SERVER_URL is a static field, so it must be set before any ad request if that request
        // is to reach this server.
        VmaxAdView.AD_SERVER_URL = server.baseUrl();
        VmaxRoutes.addInlineAd("route-int");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("x-nordedex-app-secret-key", NazaraRoutes.SECRET);
        NAZARASDK.init(RuntimeEnvironment.getApplication(), params);
        NAZARASDK.URL.changeBaseURL(server.baseUrl() + NazaraRoutes.PREFIX);
        // The config maps placement key "1" to id "route-int", the same id passed to addInlineAd.
        // This is how showAd with placement 1 ends up with the ad the server holds.
        AppConfigUtil.updateAppConfig(RuntimeEnvironment.getApplication(), "{\"ad\":{\"vmax\":{\"1\":{\"id\":\"route-int\"}}}}");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        final NordedexAd[] loaded = {null};
        // A dynamic Proxy implements every AdCallback method without naming them. Each call
        // appends its method name, and onAdLoaded also stores its first argument in the one-slot
        // array, which the lambda can write to.
        AdCallback callback = (AdCallback) java.lang.reflect.Proxy.newProxyInstance(
                AdCallback.class.getClassLoader(), new Class[]{AdCallback.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    if (method.getName().equals("onAdLoaded"))
                        loaded[0] = (NordedexAd) args[0];
                    return null;
                });

        NAZARASDK.Ad.showAd(game, 1, callback, null);
        // Loading is asynchronous, and this wait only ends once the proxy holds the ad, so show()
        // below never runs on null.
        NsdkAdsTestSupport.waitFor(() -> loaded[0] != null);
        loaded[0].show();
        NsdkAdsTestSupport.waitFor(() -> events.contains("onAdClosed"));
        assertEquals("onAdCreated", events.get(0));
        assertTrue(server.requests("/vmax/track/route-int/impression").size() > 0);
    }
}
