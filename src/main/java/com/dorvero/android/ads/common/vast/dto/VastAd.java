/*
 * Parses one Ad element, which carries either a Wrapper or an inline body; only the inline body is
 * read when picking the ad URL.
 */
package com.dorvero.android.ads.common.vast.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Ad", strict = false)
public class VastAd {

    @Element(name = "Error", required = false)
    public String errorUrl = "";

    @Element(name = "Wrapper", required = false)
    public WrappedElement wrapper;

    @Element(name = "InLine", required = false)
    public InlineElement inline;

}
