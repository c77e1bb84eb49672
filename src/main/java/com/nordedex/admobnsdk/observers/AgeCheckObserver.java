/*
 * Single-method callback that delivers the age gate result as one boolean.
 */
package com.nordedex.admobnsdk.observers;

/**
 * Answer of the age gate: true when the user is older than 13.
 */
public interface AgeCheckObserver {
    void onAgeCheck(boolean isEligible);
}
