package com.dorvero.android.ads.common.vast.dto;

import org.b.a.a_2;
import org.b.a.q;

public class MediaFiles {

    @a_2
    public String delivery;

    /**
     * Must be present on the chosen file, since the selection code calls contains on it.
     */
    @a_2
    public String type;

    @a_2
    public String width;

    @a_2
    public String height;

    /**
     * Kept as a string and parsed as an int when choosing a file, so it must be numeric.
     */
    @a_2
    public String bitrate;

    @a_2
    public String maintainAspectRatio;

    @a_2
    public String scalable;

    /**
     * The media file URL is the element's text content; the selection code calls contains on it,
     * so it must not be null.
     */
    @q
    public String url;

}
