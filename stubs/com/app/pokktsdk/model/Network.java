/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): the ad network that filled an ad.
 */
package com.app.pokktsdk.model;

public class Network {
    private final String networkId;
    private final String name;

    public Network(String networkId, String name) {
        this.networkId = networkId;
        this.name = name;
    }

    public String getNetworkId() { return networkId; }
    public String getName() { return name; }
}
