package com.dorvero.android.ads.common.vast.dto;

import org.b.a.o;
import org.b.a.q;

@o
public class ClickTracking {

	/**
	 * The tracking URL is the element's own text content.
	 */
	@q
	public String trackingUrl;

}
