/*
 * Parses the inline ad body: error, ad system and impression texts plus the Creatives list. The
 * media files of the first Creative's Linear child are what the ad URL is picked from.
 */
package com.dorvero.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Inline", strict = false)
public class InlineElement {

    @Element(name = "Error", required = false)
    public String errorUrl;

    @Element(name = "AdSystem", required = false)
    public String adSystem;

    @Element(name = "Impression", required = false)
    public String impressionUrl;

    @ElementList(name = "Creatives", required = false)
    public List<Creative> creatieves;


}
