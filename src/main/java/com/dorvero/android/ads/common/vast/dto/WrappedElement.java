/*
 * Parses a wrapper ad, which points to another ad response through VASTAdTagURI instead of
 * carrying the media itself, along with its error, impression and creatives.
 */
package com.dorvero.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Wrapper", strict = false)
public class WrappedElement {

    @Element(name = "Error", required = false)
    public String errorUrl;

    @Element(name = "Impression", required = false)
    public String impressionUrl;

    @ElementList(name = "Creatives", required = false)
    public List<Creative> creatieves;

    @Element(name = "VASTAdTagURI", required = false)
    public String adTagUri;

}
