/*
 * Holds frame configuration lists per unit id in one static map for the whole process. The map is
 * created on the first set, and a later set for the same unit replaces the earlier list.
 */
package com.greedygame.android.adhead;

import com.greedygame.android.engagement_window.model.FrameConfiguration;
import com.greedygame.android.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrameConfigurationManager {


    private static HashMap<String,List<FrameConfiguration>> mFrameConfigurationMap;

    public static void  setFrameConfigurationList(String unitId, List<FrameConfiguration> mFrameConfigurationList){

        if(mFrameConfigurationMap == null)
            mFrameConfigurationMap = new HashMap<>();

        Logger.getLogger().i("[0.7.0]setFrameConfigurationsList for unitID "+unitId);

        mFrameConfigurationMap.put(unitId,mFrameConfigurationList);
    }

    /**
     * Package-private and never returns null: an empty new list comes back if nothing has been set
     * yet, if the unit has no entry, or if null was stored for it.
     */
    static List<FrameConfiguration> getFrameConfigurationList(String unitId){

        List<FrameConfiguration> frameConfigurationList ;

        // Returns an empty list for a unit id that has no entry.
        if(mFrameConfigurationMap == null )
            frameConfigurationList = new ArrayList<>();
        else {
            Logger.getLogger().i("[0.7.1]getFrameConfigurationsList for unitID "+unitId);
            frameConfigurationList = mFrameConfigurationMap.get(unitId);
            if (frameConfigurationList == null)
                frameConfigurationList = new ArrayList<>();
        }

        return frameConfigurationList;
    }


}
