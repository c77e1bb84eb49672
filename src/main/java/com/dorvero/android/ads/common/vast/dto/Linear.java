package com.dorvero.android.ads.common.vast.dto;

import java.util.List;

import org.b.a.d_2;
import org.b.a.f_2;

public class Linear {

    @d_2(a = "Duration")
    public String duration;

    @d_2(a = "VideoClicks")
    public VideoClicks videoClick;

    @f_2(a = "TrackingEvents")
    public List<TrackingEvent> trackingEvents;

    /**
     * The URL selection reads only the first creative's media files.
     */
    @f_2(a = "MediaFiles")
    public List<MediaFiles> mediaFiles;

}
