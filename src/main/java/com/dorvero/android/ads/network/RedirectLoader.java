/*
 * Downloads a wrapper's target on a BackgroundTask worker. doInBackground returns either the body
 * as a String or a VolleyError, and onPostExecute uses that type to pick the listener.
 */
package com.dorvero.android.ads.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvero.android.ads.util.BackgroundTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the VAST document a wrapper points to and hands its text to the response listener on
 * the main thread, or the failure to the error listener.
 */
public class RedirectLoader {

	public void fetchRedirect(final Response.Listener<String> responseListener,
			final Response.ErrorListener errorListener, final String url) {
		new BackgroundTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
					int code = connection.getResponseCode();
					// Any status other than 200, such as 204 or 404, becomes an error whose
					// message carries the code.
					if (code != 200) {
						return new VolleyError("VAST redirect answered " + code);
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					in.close();
					connection.disconnect();
					// The whole body is decoded as UTF-8, whatever charset the server declares.
					return out.toString("UTF-8");
				} catch (Exception e) {
					// Connection and read failures are wrapped the same way, so the error listener
					// is the only failure path.
					return new VolleyError(e);
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof String) {
					responseListener.onResponse((String) result);
				} else {
					errorListener.onErrorResponse((VolleyError) result);
				}
			}
		}.execute();
	}
}
