/*
 * A WebView subclass that adds a four-step log-level enum; the constructor only passes the context
 * on to WebView.
 */
package alberen.sdk.mraid;

import android.content.Context;
import android.webkit.WebView;

/**
 * The rich media (MRAID) ad view that SNRichMediaDelegate's callbacks report about.
 */
public class DisplaySNRichMediaAd extends WebView {

	public enum LogLevel {
		Debug, Info, Warning, Error
	}

	public DisplaySNRichMediaAd(Context context) {
		super(context);
	}
}
