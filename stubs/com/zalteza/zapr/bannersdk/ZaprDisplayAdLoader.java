/*
 * Stand-in for the Zapr display-ad SDK (com.zalteza.zapr.bannersdk): the shared request of its banner
 * and interstitial. It asks the stand-in Zapr server (ZaprRoutes: GET {adServerUrl}?adunit=ID, by
 * default DEFAULT_AD_SERVER_URL) and answers on the main thread with the ad's HTML, or a Zapr error
 * code: 1001 no fill, 1002 network error, 1004 missing ad unit.
 */
package com.zalteza.zapr.bannersdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class ZaprDisplayAdLoader {

    static String DEFAULT_AD_SERVER_URL = "https://adserver.example/display";

    interface Result {
        void loaded(String html);

        void failed(int code, String message);
    }

    static void load(final String adServerUrl, final String adUnitId, final boolean test, final Result result) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (adUnitId == null || adUnitId.length() == 0) {
            main.post(new Runnable() {
                public void run() {
                    result.failed(1004, "Mandatory parameters are missing!");
                }
            });
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                String html = null;
                int code = 1001;
                try {
                    String base = adServerUrl == null ? DEFAULT_AD_SERVER_URL : adServerUrl;
                    HttpURLConnection c = (HttpURLConnection) new URL(base + (base.contains("?") ? "&" : "?")
                            + "adunit=" + URLEncoder.encode(adUnitId, "UTF-8") + (test ? "&test=1" : "")).openConnection();
                    if (c.getResponseCode() == 200) {
                        InputStream in = c.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] b = new byte[4096];
                        int n;
                        while ((n = in.read(b)) > 0) out.write(b, 0, n);
                        in.close();
                        html = new JSONObject(out.toString("UTF-8")).optString("html", null);
                    }
                    c.disconnect();
                } catch (Exception e) {
                    code = 1002;
                }
                final String ad = html;
                final int error = code;
                main.post(new Runnable() {
                    public void run() {
                        if (ad != null) result.loaded(ad);
                        else result.failed(error, error == 1001 ? "No fill" : "Network error");
                    }
                });
            }
        }).start();
    }
}
