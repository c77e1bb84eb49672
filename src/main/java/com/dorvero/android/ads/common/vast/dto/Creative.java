/*
 * Parses one creative element. Its Linear child carries the video data that VastDto.getAdUrl reads
 * to pick the ad URL, and any attribute or child that is absent stays null.
 */
package com.dorvero.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Creative {

    @Attribute(name = "id", required = false)
    public String id;

    @Attribute(name = "sequence", required = false)
    public String sequence;

    @Element(name = "Linear", required = false)
    public Linear linear;
    
    @ElementList(name = "CompanionAds", required = false)
    public List<String> companaionAds;


}
