/*
 * Opens an ad's click URL inside the app. open packs the URL, the return flag and an activity
 * class name into the intent, and onCreate builds a close bar above a WebView and loads the URL.
 * The Close button and a back press with no page history left both end in closeBrowser, which may
 * launch the next activity before finishing.
 */
package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * In-app browser for ad clicks: a WebView under a close bar. When it is closed with returnFlag
 * false and a next activity path was given, that activity is started.
 */
public class InAppBrowser extends Activity {

	public static void open(Context context, String url, boolean returnFlag, String nextActivityPath) {
		Intent intent = new Intent(context, InAppBrowser.class);
		intent.putExtra("url", url);
		intent.putExtra("returnFlag", returnFlag);
		intent.putExtra("nextActivityPath", nextActivityPath);
		// Needed because the caller may pass a non-Activity context, and Android will not start an
		// activity from one without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button close = new Button(this);
		close.setText("Close");
		close.setBackgroundColor(Color.DKGRAY);
		close.setTextColor(Color.WHITE);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeBrowser();
			}
		});
		// The bar takes only its own height; the WebView below gets height 0 with weight 1, so it
		// fills whatever space is left.
		root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links tapped in the page load in this WebView instead of being
		// handed to another browser app.
		webView.setWebViewClient(new WebViewClient());
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back first walks the page history and closes only once the first page is reached.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			closeBrowser();
		}
	}

	void closeBrowser() {
		String next = getIntent().getStringExtra("nextActivityPath");
		// The flag defaults to true when the extra is missing, so the next activity starts only
		// when the caller passed false and a non-empty class name.
		if (!getIntent().getBooleanExtra("returnFlag", true) && next != null && next.length() > 0) {
			Intent intent = new Intent();
			// The class name is looked up inside this app's own package.
			intent.setClassName(this, next);
			startActivity(intent);
		}
		finish();
	}
}
