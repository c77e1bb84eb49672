package in.co.cc.nsdk.network;

import sourceutil.network.GameNetworkHelper;

/**
 * The SDK's name for the request builders; GameNetworkHelper holds every endpoint.
 */
public class NetworkHelper extends GameNetworkHelper {
}
