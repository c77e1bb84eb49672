/*
 * Holds one ad and the headers that came with it, and leaves parsing and failure handling to the
 * concrete controller. Redirect fetches report back through the two nested listeners: a fetched
 * body goes back into invokeParser with null data, and a network error ends in didFailedToLoadAd.
 * cleanUp drops both the ad and the headers, so the controller can load again.
 */
package com.dorvero.android.ads.common;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvero.android.ads.common.vast.dto.VastDto;
import com.dorvero.android.ads.network.RedirectLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ad controllers: parses an ad document, follows redirects, keeps the ad and the
 * response headers that came with it.
 */
public abstract class BaseAdController {

	public interface AdLoadCallback {
		void onAdLoaded(VastDto vastDto);
	}

	public interface VastParseListener {
		void onParseComplete(VastDto vastDto, Map<String, String> data);
	}

	protected RedirectLoader redirectLoader;
	protected AdLoadCallback adLoadCallback;
	protected VastDto ad;
	/**
	 * Headers build up over putAll calls until clearHeaders or cleanUp runs; a key that arrives
	 * twice keeps the later value.
	 */
	protected final Map<String, String> headers = new HashMap<String, String>();

	public abstract void invokeParser(String content, Map<String, String> data);

	public abstract void didFailedToLoadAd();

	/** Keeps the headers that came with the ad response. */
	public void invokeHeaderWrapper(Map<String, String> data) {
		headers.putAll(data);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setAd(VastDto vastDto) {
		ad = vastDto;
	}

	public VastDto getAd() {
		return ad;
	}

	public void clearHeaders() {
		headers.clear();
	}

	public void cleanUp() {
		ad = null;
		clearHeaders();
	}

	/** The fetched wrapper target is parsed like the first document. */
	public static class RedirectResponseListener implements Response.Listener<String> {
		private final BaseAdController controller;

		public RedirectResponseListener(BaseAdController controller) {
			this.controller = controller;
		}

		@Override
		public void onResponse(String response) {
			// The redirect body is passed with null data, so the parser gets no headers with it.
			controller.invokeParser(response, null);
		}
	}

	public static class RedirectErrorListener implements Response.ErrorListener {
		private final BaseAdController controller;

		public RedirectErrorListener(BaseAdController controller) {
			this.controller = controller;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			controller.didFailedToLoadAd();
		}
	}
}
