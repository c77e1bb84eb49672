/*
 * Runs a Facebook login inside a WebView and returns the access token to the calling activity.
 * onCreate builds a full-screen layout with a WebView and a centred spinner. It reads the client
 * id and scope from the launching intent and fills them into the FB_LOGIN URL template. Each
 * finished page's URL is passed to parseAccessToken, and onAccessTokenReceived sets the result and
 * closes the activity as soon as a token appears.
 */
package sourceutil.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.utils.NLog;

import sourceutil.constants.GameNetworkConstants;

/**
 * Simple activity to open perform facebook login
 *
 */
public class FBActivity extends Activity {
  /**
   * Intent extra keys that the caller must fill before starting this activity; onCreate reads
   * both.
   */
  public static String KEY_CLIENT_ID = "clientID";
  public static String KEY_SCOPE = "scope";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    RelativeLayout relLayout = new RelativeLayout(this);
    // A newly built view normally has no layout params, so in practice the MATCH_PARENT fallback
    // below is what gets applied.
    android.view.ViewGroup.LayoutParams layoutParams = relLayout.getLayoutParams();
    if (layoutParams == null) {
      layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    relLayout.setLayoutParams(layoutParams);

    final WebView webView = new WebView(this);
    layoutParams = webView.getLayoutParams();
    if (layoutParams == null) {
      layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    webView.setLayoutParams(layoutParams);
    relLayout.addView(webView);

    final ProgressBar progressBar = new ProgressBar(this);
    // Converts 50 dp to pixels for the spinner's width and height, e.g. at density 2.0 this gives
    // 100 px; the int cast drops any fraction.
    int progressSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
    layoutParams = new RelativeLayout.LayoutParams(progressSize, progressSize);
    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
    progressBar.setLayoutParams(layoutParams);
    relLayout.addView(progressBar);

    setContentView(relLayout);

    Intent intent = getIntent();
    String clientId = null;
    String scope = null;

    if (intent != null) {
      intent = getIntent();
      clientId = intent.getStringExtra(KEY_CLIENT_ID);
      scope = intent.getStringExtra(KEY_SCOPE);
    }

    // A missing extra throws in debug builds; otherwise it logs and finishes without setResult, so
    // the caller receives RESULT_CANCELED.
    if (clientId == null) {
      if (NAZARASDK.isDebug) {
        throw new IllegalStateException("No facebook client id specified");
      } else {
        NLog.e("No facebook client id specified");
        finish();
        return;
      }
    }

    if (scope == null) {
      if (NAZARASDK.isDebug) {
        throw new IllegalStateException("No facebook scope id specified");
      } else {
        NLog.e("No facebook scope id specified");
        finish();
        return;
      }
    }

    // Puts the client id in place of "$1" and the scope in place of "$2" in the login URL
    // template; String.replace throws on null, which is why both values are checked first.
    String loadingurl = GameNetworkConstants.URL.FB_LOGIN.getUrl().replace("$1", clientId).replace("$2",
        scope);
    webView.loadUrl(loadingurl);
    /* Reads the token from each finished page and hides the loading progress */
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        /* Read token from url */
        String accessToken = parseAccessToken(url);

        if (accessToken != null) {
          onAccessTokenReceived(accessToken);
        }

        // The spinner is hidden after every finished page, so once the first page has loaded it
        // stays hidden.
        if (progressBar != null) {
          progressBar.setVisibility(View.GONE);
        }
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
      }
    });
  }

  /**
   * Splits the URL on "&" and takes the text after the first "=" in each piece that contains
   * "access_token"; the last such piece wins. For example, "...#access_token=abc&expires_in=60"
   * yields "abc". It returns null when the URL is null, has no such piece, or the piece has
   * nothing after "=".
   */
  private String parseAccessToken(String url) {
    String accessToken = null;

    if (url != null) {
      if (url.contains("access_token")) {
        String[] splittedStr = url.split("&");
        if (splittedStr != null && splittedStr.length > 0) {
          for (int i = 0; i < splittedStr.length; i++) {

            if (splittedStr[i].contains("access_token")) {
              String[] tokenSplit = splittedStr[i].split("=");
              if (tokenSplit != null && tokenSplit.length > 1) {
                accessToken = tokenSplit[1];
              }
            }
          }
        }
      }
    }
    // Logs only whether a token was found, never the token itself.
    NLog.d("access_token " + (accessToken != null ? "received" : "not found"));
    return accessToken;
  }

  /**
   * Called from onPageFinished; it returns the token under the "fb_access_token" extra with
   * RESULT_OK and closes this activity.
   */
  private void onAccessTokenReceived(String accessToken) {
    Intent data = new Intent();
    data.putExtra("fb_access_token", accessToken);
    setResult(Activity.RESULT_OK, data);
    finish();
  }
}
