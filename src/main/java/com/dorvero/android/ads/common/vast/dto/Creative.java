package com.dorvero.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Creative {

    @Attribute(name = "id")
    public String id;

    @Attribute(name = "sequence")
    public String sequence;

    @Element(name = "Linear")
    public Linear linear;
    
    /**
     * Companion ads are kept as plain strings, not as Companion objects.
     */
    @ElementList(name = "CompanionAds")
    public List<String> companaionAds;


}
