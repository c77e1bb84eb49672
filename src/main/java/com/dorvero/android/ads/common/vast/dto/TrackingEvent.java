package com.dorvero.android.ads.common.vast.dto;

import org.b.a.a_2;
import org.b.a.q;

public class TrackingEvent {

    @a_2
    public String event;

    /**
     * The URL is the element text; the event name comes from an attribute.
     */
    @q
    public String trackingUrl;

}
