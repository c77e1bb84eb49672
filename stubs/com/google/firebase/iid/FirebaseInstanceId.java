/*
 * Stand-in for Firebase Instance ID (not available here): the token is the one a test or the start
 * example set, else null (no token yet).
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private static String sToken;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    /* Sets the token (stand-in only). */
    public static void setToken(String token) {
        sToken = token;
    }

    /**
     * Token generation is never started here; the value stays null until setToken is called.
     */
    public String getToken() {
        return sToken;
    }
}
