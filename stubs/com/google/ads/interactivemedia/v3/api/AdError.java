// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): an ad error.
package com.google.ads.interactivemedia.v3.api;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
