/*
 * Full-screen activity that loads the "url" intent extra into a WebView with JavaScript enabled,
 * inside a vertical LinearLayout built in code.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class MoiWebViewActivity extends Activity {

	private WebView webView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);

		final LinearLayout.LayoutParams lLayout = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

		linear.setLayoutParams(lLayout);

		final WebView view = new WebView(this);

		final LinearLayout.LayoutParams vLayout = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

		view.setLayoutParams(vLayout);
		linear.addView(view);

		setContentView(linear);

		final Intent i = getIntent();
		final String url = i.getStringExtra("url");

		webView = view;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Back closes the activity rather than stepping back through the WebView history. The
		// repeat-count check ignores auto-repeat events from a held key, so one press finishes the
		// activity only once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
