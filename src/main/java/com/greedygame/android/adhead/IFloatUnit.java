/*
 * Fetch and remove calls for a float unit. Both fetch forms can throw AgentInitNotCalledException,
 * and one of them takes an override flag.
 */
package com.greedygame.android.adhead;

import com.greedygame.android.exceptions.AgentInitNotCalledException;

/**
 * A view that shows a float unit.
 */
public interface IFloatUnit {

    void fetchFloatUnit(String unitId) throws AgentInitNotCalledException;

    void fetchFloatUnit(String unitId, boolean isOverride) throws AgentInitNotCalledException;

    void removeCurrentFloatUnit();
}
