/*
 * A Robolectric test opens the web-view login screens for Google and Facebook with their client
 * ids in the intent. It checks that each loads a page carrying the client id, then feeds the
 * web-view client the URL that ends the login. Each screen is expected to return RESULT_OK with
 * the code or token under the "fb_access_token" extra.
 */
package sourceutil.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private static ShadowWebView webOf(Activity screen) {
        // The casts assume the content view's first child is a RelativeLayout whose first child is
        // the WebView; any other layout makes them throw ClassCastException.
        RelativeLayout root = (RelativeLayout) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf((WebView) root.getChildAt(0));
    }

    @Test
    public void loginPagesHandBackTheGoogleCodeAndTheFacebookToken() {
        Intent google = new Intent().putExtra(GoogleLoginActivity.KEY_CLIENT_ID, "client-1")
                .putExtra(GoogleLoginActivity.KEY_SCOPE, "email").putExtra(GoogleLoginActivity.KEY_REDIRECT_URI, "http://127.0.0.1/back");
        GoogleLoginActivity gScreen = Robolectric.buildActivity(GoogleLoginActivity.class, google).setup().get();
        ShadowWebView gWeb = webOf(gScreen);
        assertTrue(gWeb.getLastLoadedUrl(), gWeb.getLastLoadedUrl().contains("client_id=client-1"));
        // A load of the redirect URI with a code query is expected to finish the screen and return
        // the code, which uses the same extra key as the Facebook token.
        gWeb.getWebViewClient().shouldOverrideUrlLoading(null, "http://127.0.0.1/back?code=auth-code-1");
        assertTrue(gScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gScreen).getResultCode());
        assertEquals("auth-code-1", shadowOf(gScreen).getResultIntent().getStringExtra("fb_access_token"));

        Intent fb = new Intent().putExtra(FBActivity.KEY_CLIENT_ID, "fb-app-1").putExtra(FBActivity.KEY_SCOPE, "email");
        FBActivity fScreen = Robolectric.buildActivity(FBActivity.class, fb).setup().get();
        ShadowWebView fWeb = webOf(fScreen);
        assertTrue(fWeb.getLastLoadedUrl(), fWeb.getLastLoadedUrl().contains("client_id=fb-app-1"));
        // The Facebook token is read from the fragment of the finished page URL, and the expected
        // value stops at the '&' before expires_in.
        fWeb.getWebViewClient().onPageFinished(null, "https://www.facebook.com/connect/login_success.html#access_token=fb-tok-1&expires_in=60");
        assertEquals(Activity.RESULT_OK, shadowOf(fScreen).getResultCode());
        assertEquals("fb-tok-1", shadowOf(fScreen).getResultIntent().getStringExtra("fb_access_token"));
    }
}
