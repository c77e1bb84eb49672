/*
 * Runs a Google login in a WebView and returns the value of the redirect's "code" or "error" query
 * parameter to the caller. onCreate reads the client id, scope and redirect URI from the intent,
 * then fills them into the GOOGLE_LOGIN URL template. It enables JavaScript and installs a
 * WebViewClient before loading the URL. Each navigation passes through shouldOverrideUrlLoading,
 * which either ends the activity with a result or loads the URL itself. A centred spinner is shown
 * until the first page finishes.
 */
package sourceutil.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
 * Simple activity to open perform google login
 *
 */
public class GoogleLoginActivity extends Activity {

  /**
   * Intent extra keys the caller fills; onCreate reads the client id, scope and redirect URI,
   * while KEY_CLIENT_SECRET is not read here.
   */
  public static String KEY_CLIENT_ID = "clientID";
  public static String KEY_SCOPE = "scope";
  public static String KEY_CLIENT_SECRET = "clientSecret";
  public static String KEY_REDIRECT_URI = "redirect_uri";
  /**
   * Holds the last "code" or "error" value taken from an intercepted URL; shouldOverrideUrlLoading
   * writes it.
   */
  private String verifier;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    RelativeLayout relLayout = new RelativeLayout(this);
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
    int progressSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
    layoutParams = new RelativeLayout.LayoutParams(progressSize, progressSize);
    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
    progressBar.setLayoutParams(layoutParams);
    relLayout.addView(progressBar);

    setContentView(relLayout);

    Intent intent = getIntent();
    String clientId = null;
    String scope = null;
    String redirectUri = null;

    if (intent != null) {
      intent = getIntent();
      clientId = intent.getStringExtra(KEY_CLIENT_ID);
      scope = intent.getStringExtra(KEY_SCOPE);
      redirectUri = intent.getStringExtra(KEY_REDIRECT_URI);
    }

    // Each of the three extras is checked the same way: debug builds throw, and other builds log
    // and finish without a result (RESULT_CANCELED).
    if (clientId == null) {
      if (NAZARASDK.isDebug) {
        throw new IllegalStateException("No google client id specified");
      } else {
        NLog.e("No google client id specified");
        finish();
        return;
      }
    }

    if (scope == null) {
      if (NAZARASDK.isDebug) {
        throw new IllegalStateException("No google scope id specified");
      } else {
        NLog.e("No google scope id specified");
        finish();
        return;
      }
    }

    if (redirectUri == null) {
      if (NAZARASDK.isDebug) {
        throw new IllegalStateException("No google redirect uri specified");
      } else {
        NLog.e("No google redirect uri specified");
        finish();
        return;
      }
    }

    // Fills "$1", "$2" and "$3" with client id, scope and redirect URI, all checked above.
    String loadingurl = GameNetworkConstants.URL.GOOGLE_LOGIN.getUrl().replace("$1", clientId).replace("$2",
        scope).replace("$3", redirectUri);

    NLog.i("URL loading " + loadingurl);
    // JavaScript is enabled before the first load, so the login page can run its scripts.
    webView.getSettings().setJavaScriptEnabled(true);
    // The client is installed before loadUrl, so the very first navigation already goes through
    // these callbacks.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (progressBar != null) {
          progressBar.setVisibility(View.GONE);
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Uri uri = Uri.parse(url);

        // Uri.getQueryParameter returns null when the parameter is absent. For example,
        // "...?code=abc" gives "abc", and "...?error=access_denied" gives null here and is caught
        // next.
        verifier = uri.getQueryParameter("code");

        if (verifier == null) {
          verifier = uri.getQueryParameter("error");

          if (verifier == null) {
            // With neither parameter present, the URL is loaded into the same view by hand,
            // because returning true cancels the WebView's own load.
            view.loadUrl(url);
          } else {
            onAccessTokenReceived(verifier);
          }
        } else {
          onAccessTokenReceived(verifier);
        }

        // Return true to prevent WebView from attempting to load the URL
        return true;
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
      }
    });
    webView.loadUrl(loadingurl);
  }

  /**
   * Sends the code or error value back with RESULT_OK under the "fb_access_token" key, the same
   * key FBActivity uses, and closes the activity.
   */
  private void onAccessTokenReceived(String accessToken) {
    Intent data = new Intent();
    data.putExtra("fb_access_token", accessToken);
    setResult(Activity.RESULT_OK, data);
    finish();
  }

}
