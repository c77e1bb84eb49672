/* Stand-in for the Fyber Marketplace (Inneractive) SDK's InneractiveMediationName: which mediation host made the request. */
package com.fyber.inneractive.sdk.external;

public enum InneractiveMediationName {
    ADMOB, DFP, MOPUB, OTHER
}
