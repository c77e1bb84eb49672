/*
 * Stand-in for Google Play services' ConnectionResult. SIGN_IN_REQUIRED carries a resolution: the
 * stand-in account picker, started for a result (see GoogleSignInStandIn).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;

    /** Action of the intent the stand-in starts as the account picker. */
    public static final String ACTION_PICK_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

    private final int mStatusCode;

    public ConnectionResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getErrorCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == SUCCESS;
    }

    public boolean hasResolution() {
        // Tied to the code here: only SIGN_IN_REQUIRED has a resolution, whereas the library's
        // result has one whenever it carries a PendingIntent, and starting it sends that intent.
        return mStatusCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution()) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        activity.startActivityForResult(new Intent(ACTION_PICK_ACCOUNT), requestCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + mStatusCode + "}";
    }
}
