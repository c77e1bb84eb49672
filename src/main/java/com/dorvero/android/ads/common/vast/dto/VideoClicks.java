package com.dorvero.android.ads.common.vast.dto;

import java.util.List;

import org.b.a.d_2;
import org.b.a.f_2;

public class VideoClicks {

    @d_2(a = "ClickThrough")
    public String clickUrl;

    /**
     * Click tracking entries are read inline, without a wrapping list element.
     */
    @f_2(b = true)
    public List<ClickTracking> clickTrackingUrls;

}
