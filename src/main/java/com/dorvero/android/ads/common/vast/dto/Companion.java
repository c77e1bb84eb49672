package com.dorvero.android.ads.common.vast.dto;

import org.b.a.d_2;

public class Companion {

	/**
	 * Holds the text of the StaticResource element.
	 */
	@d_2(a = "StaticResource")
    public String StaticResource;

}
