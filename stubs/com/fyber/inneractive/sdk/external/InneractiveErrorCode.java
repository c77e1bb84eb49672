/* Stand-in for the Fyber Marketplace (Inneractive) SDK's InneractiveErrorCode. */
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    CONNECTION_ERROR, CONNECTION_TIMEOUT, NO_FILL, SERVER_INVALID_RESPONSE, UNSPECIFIED
}
