/*
 * Holds the sync Type choices; getValue returns a fixed int (ALL gives 0, NOT_SYNCED gives 1),
 * whatever the enum order.
 */
package com.greedygame.android.constants;

/**
 * Which stored events a DeathStar sync sends ("ds_type").
 */
public class DeathStarConstants {

    public enum Type {
        ALL(0),
        NOT_SYNCED(1);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
