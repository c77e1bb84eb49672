/* Stand-in for the StartApp SDK's Ad (3.x): the base of its ads, with the last error message. */
package com.startapp.android.publish.adsCommon;

public abstract class Ad {

    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
