package com.dorvero.android.ads.common.vast.dto;

import java.util.List;

import org.b.a.a_2;
import org.b.a.d_2;
import org.b.a.f_2;

public class Creative {

    @a_2(a = "id")
    public String id;

    @a_2(a = "sequence")
    public String sequence;

    @d_2(a = "Linear")
    public Linear linear;
    
    /**
     * Companion ads are kept as plain strings, not as Companion objects.
     */
    @f_2(a = "CompanionAds")
    public List<String> companaionAds;


}
