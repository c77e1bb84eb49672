/*
 * Code and message of a failed request; NetworkRequestWorker uses code 1002.
 */
package com.zalteza.zapr.basesdk.net;

public class NetworkError {
    public int errorCode;
    public String errorMessage;

    public NetworkError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
