/*
 * Two static network helpers. The connectivity check returns false, rather than throwing, when the
 * context or the connectivity service is missing. The URL builder appends percent-encoded query
 * parameters to a URL.
 */
package in.co.cc.nsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Map;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // This reports only whether the active network says it is connected; no host is contacted
        // to confirm it.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Appends the params as an encoded query; a url that already has a query gets them after "&".
     */
    public static String getUrlWithParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // The separator is chosen by looking for any "?" in the url. With url "a?x=1" and params
        // {b: "c d"} the result is "a?x=1&b=c%20d".
        sb.append(url.contains("?") ? "&" : "?");
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append("&");
            }
            first = false;
            // A null value yields "key=" with nothing after it. Entries appear in the map's
            // iteration order, so a HashMap gives no fixed order.
            sb.append(Uri.encode(e.getKey())).append("=").append(e.getValue() == null ? "" : Uri.encode(e.getValue()));
        }
        return sb.toString();
    }
}
