package com.dorvero.android.ads.common.vast.dto;

import org.b.a.d_2;
import org.b.a.o;

@o(a = "Ad", b = false)
public class VastAd {

    /**
     * Defaults to the empty string when the ad has no Error element.
     */
    @d_2(a = "Error")
    public String errorUrl = "";

    @d_2(a = "Wrapper")
    public WrappedElement wrapper;

    /**
     * Only the inline branch is used to choose a media URL; a wrapper-only ad yields no URL.
     */
    @d_2(a = "InLine")
    public InlineElement inline;

}
