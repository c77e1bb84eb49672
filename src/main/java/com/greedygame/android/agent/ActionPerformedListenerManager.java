/*
 * Keeps one listener per unit id in a static map, with a later add replacing the earlier one, plus
 * a single agent-wide listener.
 */
package com.greedygame.android.agent;

import com.greedygame.android.logger.Logger;

import java.util.HashMap;

/**
 * Action listeners by unit id; the agent's own listener hears the actions of every unit.
 */
public class ActionPerformedListenerManager {

    private static final HashMap<String, IActionListener> mListeners = new HashMap<>();
    private static IActionListener mAgentListener;

    static void setAgentListener(IActionListener listener) {
        mAgentListener = listener;
    }

    public static synchronized void addActionPerformedListener(String unitId, IActionListener listener) {
        mListeners.put(unitId, listener);
    }

    public static void process(String unitId, String action) {
        Logger.getLogger().i("[1.4.0] Action performed for unit " + unitId + " : " + action);
        IActionListener listener;
        // Only the map lookup is locked; listeners are called after the lock is released.
        synchronized (ActionPerformedListenerManager.class) {
            listener = mListeners.get(unitId);
        }
        if (listener != null) {
            listener.onActionPerformed(action, unitId);
        }
        // If the agent listener is also the one registered for this unit, it is called once, not
        // twice.
        if (mAgentListener != null && mAgentListener != listener) {
            mAgentListener.onActionPerformed(action, unitId);
        }
    }
}
