/* Stand-in for Google Play services' Status: a status code (0 = success) and its message. */
package com.google.android.gms.common.api;

public final class Status implements Result {

    public static final Status RESULT_SUCCESS = new Status(0);

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", message=" + mStatusMessage + "}";
    }
}
