package com.dorvero.android.ads.common.vast.dto;

import java.util.List;

import org.b.a.d_2;
import org.b.a.f_2;
import org.b.a.o;

@o(a = "Inline", b = false)
public class InlineElement {

    @d_2(a = "Error")
    public String errorUrl;

    @d_2(a = "AdSystem")
    public String adSystem;

    @d_2(a = "Impression")
    public String impressionUrl;

    /**
     * The URL selection reads only the first entry of this list.
     */
    @f_2(a = "Creatives")
    public List<Creative> creatieves;


}
