/*
 * Pairs a tracking event name attribute with the URL held in the element's text.
 */
package com.dorvero.android.ads.common.vast.dto;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class TrackingEvent {

    @Attribute(required = false)
    public String event;

    @Text
    public String trackingUrl;

}
