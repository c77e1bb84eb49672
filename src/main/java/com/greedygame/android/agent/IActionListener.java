/*
 * Single-method callback that receives the action string and the unit id, and returns a boolean.
 */
package com.greedygame.android.agent;

/**
 * Told of an action performed inside a unit's engagement window.
 */
public interface IActionListener {

    boolean onActionPerformed(String action, String unitId);
}
