/*
 * One placement of a campaign: its id, its name and the game's own name for it, all kept as
 * strings.
 */
package com.nordedex.offerwall;

public class OfferwallSpotModel {
    private String mSpotId;
    private String mSpotName;
    private String mGameSpotName;

    public void setSpotId(String value) {
        mSpotId = value;
    }

    public void setSpotName(String value) {
        mSpotName = value;
    }

    public void setGameSpotName(String value) {
        mGameSpotName = value;
    }
}
