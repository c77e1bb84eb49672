/*
 * Not part of Google Play services: the stand-in's setting for sign-in. A test or the start example
 * sets the account that "signs in" (Google Sign-In, GoogleApiClient, Plus, Play Games and
 * GoogleAuthUtil all answer from it); with none set, every sign-in fails.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStandIn {

    private static GoogleSignInAccount sAccount;
    private static String sAccessToken;

    private GoogleSignInStandIn() {
    }

    public static void signIn(String id, String email, String displayName, String photoUrl,
                              String accessToken, String serverAuthCode) {
        sAccount = new GoogleSignInAccount(id, email, displayName, photoUrl, serverAuthCode);
        sAccessToken = accessToken;
    }

    public static void signOut() {
        sAccount = null;
        sAccessToken = null;
    }

    public static GoogleSignInAccount account() {
        return sAccount;
    }

    public static String accessToken() {
        return sAccessToken;
    }
}
