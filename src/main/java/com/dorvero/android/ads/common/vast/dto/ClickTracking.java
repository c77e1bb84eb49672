/*
 * Holds the text content of one ClickTracking XML element as a tracking URL string.
 */
package com.dorvero.android.ads.common.vast.dto;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "ClickTracking")
public class ClickTracking {

	@Text
	public String trackingUrl;

}
