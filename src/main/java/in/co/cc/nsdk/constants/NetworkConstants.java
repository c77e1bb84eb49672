package in.co.cc.nsdk.constants;

import sourceutil.constants.GameNetworkConstants;

/**
 * The SDK's name for the endpoint table. It adds nothing, so BASE_URL, URL and ErrorCodes are the
 * very ones GameNetworkConstants holds and NAZARASDK.URL.changeBaseURL moves every request.
 */
public class NetworkConstants extends GameNetworkConstants {
}
