/* Stand-in for the Fyber Marketplace (Inneractive) SDK's InneractiveUserConfig: the user data sent with a request. */
package com.fyber.inneractive.sdk.external;

public class InneractiveUserConfig {
    private String zipCode;

    public InneractiveUserConfig setZipCode(String zipCode) {
        this.zipCode = zipCode;
        return this;
    }

    public String getZipCode() {
        return zipCode;
    }
}
