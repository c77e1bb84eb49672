/*
 * Turns a VAST XML string into a VastDto with the Simple XML Persister in doInBackground. It then
 * hands the result, with the map given at construction, to the listener in onPostExecute.
 */
package com.dorvero.android.ads.common.vast;

import com.dorvero.android.ads.common.BaseAdController.VastParseListener;
import com.dorvero.android.ads.common.vast.dto.VastDto;
import com.dorvero.android.ads.util.BackgroundTask;

import java.util.Map;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.Serializer;

public class VastParserTask extends BackgroundTask {

	private VastParseListener listener;
	private Map<String, String> extras;

	public VastParserTask(
			VastParseListener listener,
			Map<String, String> data) {
		this.listener = listener;
		this.extras = data;
	}

	/**
	 * Only the first string is read. Any error is caught and gives null instead of propagating: an
	 * empty array, a null string or XML that does not match VastDto.
	 */
	private static VastDto parseVast(String... contents) {

		Serializer deSerializer = new Persister();

		VastDto vastDto = null;
		try {
			String xml = contents[0].trim();
			vastDto = deSerializer.read(VastDto.class, xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vastDto;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return parseVast((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The result is null after a failed parse, and the listener receives it as is.
		VastDto vastDto = (VastDto) result;
		listener.onParseComplete(vastDto, extras);
	}

}
