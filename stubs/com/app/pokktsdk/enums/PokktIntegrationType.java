/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): integration types.
 */
package com.app.pokktsdk.enums;

public enum PokktIntegrationType {
    INTEGRATION_TYPE_ALL, INTEGRATION_TYPE_VIDEO, INTEGRATION_TYPE_OFFERWALL
}
