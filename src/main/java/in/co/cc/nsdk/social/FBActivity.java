/*
 * Runs a Facebook login page inside a full-screen WebView and hands the resulting access token
 * back to the calling activity. onCreate builds the layout, reads the client id and scope from the
 * launching intent, fills them into the login URL template and loads it. After each page finishes,
 * the WebView client scans the URL for an access token; once one is found, it is set as the
 * RESULT_OK data and the activity closes.
 */
package in.co.cc.nsdk.social;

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

import in.co.cc.nsdk.config.LoginUrls.LoginUrl;
import in.co.cc.nsdk.config.SdkConfig;
import in.co.cc.nsdk.util.SdkLogger;

public class FBActivity extends Activity {

	/**
	 * Intent extra key names the caller must use for the client id and scope; both extras are
	 * required.
	 */
	public static String clientId="clientID";
	public static String scope="scope";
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
	        // Converts 50dp to pixels for the current screen density so the spinner keeps its
	        // physical size, e.g. 100px at density 2.0.
	        int pixel= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, getResources().getDisplayMetrics());
	        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pixel,pixel);
	        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        progressBar.setLayoutParams(layoutParams);
	        
	        mainPanel.addView(progressBar);
	        
		this.setContentView(mainPanel);
		String clientid=null;
		// This local shadows the static scope key, which is why the key is read below through the
		// class name.
		String scope=null;
		if(getIntent()!=null) {
		Intent intent =getIntent();
		clientid=intent.getStringExtra(clientId);
		scope=intent.getStringExtra(FBActivity.scope);
		}
		if(clientid==null){
			// In debug builds a missing extra fails fast with an exception; otherwise it is logged
			// and the activity closes without setting a result.
			if(SdkConfig.debug) throw new IllegalStateException("No facebook client id specified");
			SdkLogger.error("No facebook client id specified");
			finish();
		}
		else if(scope==null) {
			if(SdkConfig.debug) throw new IllegalStateException("No facebook scope id specified");
			SdkLogger.error("No facebook scope id specified");
			finish();
		}
		else {
			// The $1 and $2 placeholders in the configured template become the client id and
			// scope; replace substitutes every occurrence.
			String url = LoginUrl.FB_LOGIN.getUrl().replace("$1", clientid).replace("$2", scope);
			webview.loadUrl(url);
		
			webview.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Every finished page is checked, so the token is picked up from whichever
					// redirect URL carries it; pages without one only hide the spinner.
					String accessToken = parseAccessToken(url);
					if(accessToken!=null) {
						returnAccessToken(accessToken);
					}
					if(progressBar!=null) progressBar.setVisibility(View.GONE);
				}
				@Override
				public WebResourceResponse shouldInterceptRequest(
						WebView view, WebResourceRequest request) {
					return super.shouldInterceptRequest(view, request);
				}
			});
		}
		
	}
	
	/**
	 * Splits the URL on & and keeps the text between the first and second = of any piece
	 * containing access_token; if several pieces match, the last wins. For example
	 * ...#access_token=abc&expires_in=60 gives the pieces ...#access_token=abc and expires_in=60,
	 * so the token is abc. Returns null for a null URL, no match, or a piece like access_token=
	 * with no value.
	 */
	private String parseAccessToken(String url) {
		String access_token=null;
		if(url!=null&&url.contains("access_token")) {
			String[] params = url.split("&");
			if(params!=null&&params.length>0) {
				for(int i=0;i<params.length;i++) {
					if(params[i].contains("access_token")) {
						String[] token = params[i].split("=");
						if(token!=null&&token.length>1) access_token=token[1];
					}
				}
			}
		}
		SdkLogger.debug("access_token "+(access_token!=null?"found":"not found"));
		return access_token;
	}
	
	/**
	 * Returns the token under the fb_access_token extra with RESULT_OK and finishes, so the caller
	 * receives it in onActivityResult.
	 */
	private void returnAccessToken(String token) {
		Intent i = new Intent();
		i.putExtra("fb_access_token", token);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
}
