/*
 * Passes the lookup straight to the DungeonMaster singleton, so the result is whatever that store
 * holds for the unit.
 */
package com.greedygame.android.adhead;

import com.greedygame.android.sql.DungeonMaster;

/**
 * Gives the banner content of a float unit of the active campaign.
 */
public class BannerContentManager {

    /**
     * @return the content stored for the unit, or null when the campaign has none
     */
    public static BannerContent getBannerContent(String unitId) {
        return DungeonMaster.getInstance().getBannerContent(unitId);
    }
}
