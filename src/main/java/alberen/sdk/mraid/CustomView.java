/*
 * Shows an MRAID creative in a WebView with JavaScript and file access enabled, which fills the
 * layout and loads the given URL. removeAllview tears the view down and clears the shared
 * on-screen flag.
 */
package alberen.sdk.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * Holds the MRAID creative: a WebView showing the unzipped creative's index.html.
 */
public class CustomView extends RelativeLayout {
	/**
	 * 1 while an MRAID ad is on screen; DisplayAds sets 10 when it skips one.
	 */
	public static int isDisplayBanners = 0;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	public CustomView(Context context, String fileUrl) {
		super(context);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// File access lets the WebView open the creative from a local file path, along with the
		// files stored beside it.
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new WebViewClient());
		addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(fileUrl);
	}

	public void removeAllview() {
		removeAllViews();
		// The null check means a second call skips the WebView and only resets the flag again.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		// The flag is static and shared by every CustomView, so clearing it here clears it for all
		// of them.
		isDisplayBanners = 0;
	}
}
