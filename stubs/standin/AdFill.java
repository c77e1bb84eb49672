/*
 * The ad SDK stand-ins' client for the stand-in ad server (AdFillRoutes): AdFill.serverUrl is the
 * setting; null means no ad server, so nothing fills.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AdFill {

    public static String serverUrl = null;

    /* The ad held for the unit, or null for no fill; blocking, call it off the main thread. */
    public static String fetch(String network, String unit) {
        if (serverUrl == null || unit == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/adfill/" + network + "/"
                    + URLEncoder.encode(unit, "UTF-8")).openConnection();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }
}
