/*
 * Reads an optional StaticResource child element as a string, which stays null when the element is
 * absent.
 */
package com.dorvero.android.ads.common.vast.dto;

import org.simpleframework.xml.Element;

public class Companion {

	@Element(name = "StaticResource", required = false)
    public String StaticResource;

}
