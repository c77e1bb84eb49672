/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): ad formats.
 */
package com.app.pokktsdk.enums;

public enum AdFormat {
    VIDEO, INTERSTITIAL
}
