/*
 * Stand-in for Google Sign-In's GoogleSignInApi. The sign-in intent stands for the account picker;
 * the result read back from its answer carries the account the test set (GoogleSignInStandIn),
 * else a failure.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // The intent is ignored and the result comes from GoogleSignInStandIn, so a cancelled
        // picker still reports success while an account is set; the library reads the result from
        // the intent.
        GoogleSignInAccount account = GoogleSignInStandIn.account();
        if (account == null) {
            return new GoogleSignInResult(null, new Status(12501, "sign in failed"));
        }
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }
}
