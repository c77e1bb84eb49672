/*
 * Stand-in for Google Play services' GoogleAuthUtil: the OAuth token of the stand-in's signed-in
 * account (GoogleSignInStandIn) for that account's name, else GoogleAuthException.
 */
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        GoogleSignInAccount account = GoogleSignInStandIn.account();
        if (account == null || accountName == null || !accountName.equals(account.getEmail())) {
            throw new GoogleAuthException("BadUsername");
        }
        if (GoogleSignInStandIn.accessToken() == null) {
            throw new GoogleAuthException("No token for " + scope);
        }
        return GoogleSignInStandIn.accessToken();
    }

    /**
     * Empty here, so a cleared token is handed out again by getToken, while the library's call
     * evicts it from the token cache.
     */
    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
    }
}
