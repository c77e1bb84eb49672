package com.dorvero.android.ads.common.vast.dto;

import java.util.List;

import org.b.a.d_2;
import org.b.a.f_2;
import org.b.a.o;

@o(a = "Wrapper", b = false)
public class WrappedElement {

    @d_2(a = "Error")
    public String errorUrl;

    @d_2(a = "Impression")
    public String impressionUrl;

    @f_2(a = "Creatives")
    public List<Creative> creatieves;

    /**
     * URI of the wrapped ad; nothing in these classes follows it.
     */
    @d_2(a = "VASTAdTagURI")
    public String adTagUri;

}
