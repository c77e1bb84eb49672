/*
 * Stand-in for the Tyroo ad SDK's option enums.
 */
package com.nt.sdk.tyroo.utils;

public class Constants {
    public enum CreativeType { INTERSTITIAL, EXPANDABLE, AD_WALL, GRIDVIEW, BANNER }

    public enum AdScaleType { ACTIVITY, VIEW_STUB, DIALOG }

    public enum EventType { SEARCH }

    public enum Layout { GRIDVIEW, GRIDVIEWBIG, LISTVIEW, LISTVIEWBANNER }
}
