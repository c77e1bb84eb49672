/*
 * Unchecked exception with a fixed message, so callers need not declare or catch it.
 */
package com.greedygame.android.exceptions;

/**
 * Thrown when a unit is asked for before the agent was installed.
 */
public class AgentInitNotCalledException extends RuntimeException {

    public AgentInitNotCalledException() {
        super("GreedyGameAgent.install was not called");
    }
}
