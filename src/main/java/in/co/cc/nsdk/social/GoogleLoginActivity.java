/*
 * Runs a Google sign-in page inside a full-screen WebView and returns what the redirect carries to
 * the calling activity. onCreate reads the client id, scope and redirect URI from the launching
 * intent and fills them into the login URL template. It then enables JavaScript and installs a
 * WebView client before loading the page. The client inspects each navigation it is asked about: a
 * code or error query parameter ends the activity with that value as the result, and any other URL
 * is loaded into the same WebView.
 */
package in.co.cc.nsdk.social;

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

import in.co.cc.nsdk.config.LoginUrls.LoginUrl;
import in.co.cc.nsdk.config.SdkConfig;
import in.co.cc.nsdk.util.SdkLogger;

public class GoogleLoginActivity extends Activity{

	/**
	 * Intent extra key names the caller uses; client id, scope and redirect URI are each required.
	 */
	public static String clientId="clientID";
	public static String clientSecret="clientSecret";
	public static String scope="scope";
	public static String redirectUri="redirect_uri";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout mainPanel = new RelativeLayout(this);
		ViewGroup.LayoutParams params = mainPanel.getLayoutParams();
		if(params==null) params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mainPanel.setLayoutParams(params);
		
		WebView webview = new WebView(this);
		params = webview.getLayoutParams();
		if(params==null) params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(params);
		
		mainPanel.addView(webview);
		//add progressbar
		  final ProgressBar  progressBar = new ProgressBar(this);
	        int pixel= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, getResources().getDisplayMetrics());
	        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pixel,pixel);
	        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        progressBar.setLayoutParams(layoutParams);
	        
	        mainPanel.addView(progressBar);
	        
		this.setContentView(mainPanel);
		String clientid=null;
		String scope=null;
		// These locals shadow the static key fields, so the keys are read below through the class
		// name.
		String redirectUri=null;
		if(getIntent()!=null) {
		Intent intent =getIntent();
		clientid=intent.getStringExtra(GoogleLoginActivity.clientId);
		scope=intent.getStringExtra(GoogleLoginActivity.scope);
		redirectUri=intent.getStringExtra(GoogleLoginActivity.redirectUri);
		}
		if(clientid==null){
			// The extras are checked in this order; debug builds throw on the first missing one,
			// other builds log it and close the activity without setting a result.
			if(SdkConfig.debug) throw new IllegalStateException("No google client id specified");
			SdkLogger.error("No google client id specified");
			finish();
		}
		else if(scope==null) {
			if(SdkConfig.debug) throw new IllegalStateException("No google scope id specified");
			SdkLogger.error("No google scope id specified");
			finish();
		}
		else if(redirectUri==null) {
			if(SdkConfig.debug) throw new IllegalStateException("No google redirect uri specified");
			SdkLogger.error("No google redirect uri specified");
			finish();
		}
		else {
			// The $1, $2 and $3 placeholders in the template become the client id, scope and
			// redirect URI.
			String url = LoginUrl.GOOGLE_LOGIN.getUrl().replace("$1", clientid).replace("$2", scope).replace("$3", redirectUri);
			SdkLogger.info("URL loading "+url);
			webview.getSettings().setJavaScriptEnabled(true);
			// The client is set before loadUrl so it is in place for the navigations that follow
			// the first request.
			webview.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if(progressBar!=null) progressBar.setVisibility(View.GONE);
				}
				@Override
				public WebResourceResponse shouldInterceptRequest(
						WebView view, WebResourceRequest request) {
					return super.shouldInterceptRequest(view, request);
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// A URL carrying code=xyz ends the flow with xyz; one carrying only
					// error=access_denied ends it with access_denied, and both arrive under the
					// same extra. Any other URL is loaded explicitly into this WebView, and
					// returning true means the WebView does not load it a second time.
					Uri uri = Uri.parse(url);
					
					authCode=uri.getQueryParameter("code");
					if(authCode==null) {
						authCode=uri.getQueryParameter("error");
						if(authCode==null) view.loadUrl(url);
						else {
							returnAccessToken(authCode);
						}
					}
					else {
						returnAccessToken(authCode);
					}
					return true;
				}
				
			});
			webview.loadUrl(url);
		}
		
	}
	/**
	 * Holds the last code or error value read from a navigation URL; it is written and read only
	 * inside the WebView client.
	 */
	private String authCode;
	
	
	/**
	 * Sends the value under the fb_access_token extra with RESULT_OK and finishes; the caller
	 * reads this one extra for both a code and an error.
	 */
	private void returnAccessToken(String token) {
		Intent i = new Intent();
		i.putExtra("fb_access_token", token);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
}
