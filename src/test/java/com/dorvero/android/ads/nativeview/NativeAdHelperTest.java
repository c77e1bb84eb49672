/*
 * Checks that the in-feed native layout shows a parsed ad and passes a click through to the ad
 * view. The test builds an activity, a VmaxAdView subclass that records didInteract, and a
 * NativeAd from inline JSON, then attaches the ad into a FrameLayout through NativeAdHelper. It
 * reads the rendered views by resource name after the main looper has run the attach work.
 */
package com.dorvero.android.ads.nativeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NativeAdHelperTest {

    /**
     * Resolves the id by name at run time through getIdentifier in the app's package, so the test
     * needs no compile-time R reference to the library's layout ids.
     */
    private View find(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    /* The in-feed layout shows the ad's title, rating and call to action; a click without a click url goes to the ad. */
    @Test
    public void inFeedAdIsRenderedAndClickGoesToTheAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the anonymous subclass can only capture effectively final
        // locals but may still change an element.
        final boolean[] clicked = {false};
        VmaxAdView adView = new VmaxAdView(activity, "native-1", VmaxAdView.UX_BANNER) {
            @Override
            public void didInteract() {
                clicked[0] = true;
            }
        };
        NativeAd ad = new NativeAd(new JSONObject("{\"TITLE_TEXT\":\"Jungle\",\"RATING\":\"4.5\",\"BUTTON_LABEL\":\"Install\",\"ICON_80x80\":\"\"}"));
        NativeAdHelper helper = new NativeAdHelper(activity, ad, adView, AdType.IN_FEED);
        final boolean[] attached = {false};
        helper.setNativeViewListener(new NativeViewListener() {
            public void onAttachSuccess() { attached[0] = true; }
            public void onAttachFailed(AdType type, NativeAdException e) { }
        });
        FrameLayout container = new FrameLayout(activity);
        helper.attachNativeAd(container);
        // The attach result is delivered on the main looper, so it must be drained before
        // attached[0] can be true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(attached[0]);
        // The helper puts the inflated layout into the container as its first child, and all later
        // lookups start from that view.
        View root = container.getChildAt(0);
        assertEquals("Jungle", ((TextView) find(root, "vmax_tv_title")).getText().toString());
        // The rating string "4.5" must parse to a float, so the comparison allows a 0.01
        // difference.
        assertEquals(4.5f, ((RatingBar) find(root, "vmax_rating_bar")).getRating(), 0.01f);
        Button cta = (Button) find(root, "vmax_cta");
        assertEquals("Install", cta.getText().toString());
        in.co.cc.nsdk.NsdkAdsTestSupport.saveView(container, "vmax_native_in_feed");
        // The ad JSON has no click url, so this click must end in the overridden didInteract.
        cta.performClick();
        assertTrue(clicked[0]);
    }
}
