/*
 * Holds a ClickThrough URL and the ClickTracking elements that sit directly under VideoClicks,
 * since the list is inline and has no wrapper element.
 */
package com.dorvero.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class VideoClicks {

    @Element(name = "ClickThrough", required = false)
    public String clickUrl;

    @ElementList(inline = true, required = false)
    public List<ClickTracking> clickTrackingUrls;

}
