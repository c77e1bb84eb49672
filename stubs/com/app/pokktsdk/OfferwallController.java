/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): the offerwall screen content: a WebView on the
 * server's offerwall page for the app and user.
 */
package com.app.pokktsdk;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.pokktsdk.exceptions.PokktException;
import com.app.pokktsdk.util.PokktPreferences;
import com.app.pokktsdk.util.PokktUtils;

public class OfferwallController {
    public WebView webView;
    private final Activity activity;
    private final OfferwallManager manager;

    public OfferwallController(Activity activity, OfferwallManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    public void showOfferwall(TellalinConfig config) throws PokktException {
        if (config == null) {
            throw new PokktException("No Tellalin config for the offerwall");
        }
        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        activity.setContentView(webView);
        webView.loadUrl(PokktUtils.SERVER_URL + "/tellalin/offerwall?" + PokktUtils.appQuery(config)
                + "&asset=" + PokktUtils.enc(PokktPreferences.getInstance(activity).getOfferwallAssetValue()));
    }
}
