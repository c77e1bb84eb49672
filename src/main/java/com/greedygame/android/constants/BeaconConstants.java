/*
 * Holds the beacon Verbosity levels, each with an explicit int from getValue, so the number does
 * not depend on declaration order.
 */
package com.greedygame.android.constants;

/**
 * How much a beacon sends ("verbosity", 0 to 2).
 */
public class BeaconConstants {

    public enum Verbosity {
        LOW(0),
        MEDIUM(1),
        HIGH(2);

        private final int value;

        Verbosity(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
