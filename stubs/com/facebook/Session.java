/*
 * Stand-in for the Facebook SDK 3.x login session (com.facebook.Session), which cannot be had
 * here. Only the members the code calls. Opening signs in with the account a test or the start
 * example set (signedInToken); without one the session closes with a failure.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * onActivityResult always returns false here, where the Facebook SDK's session takes the login
 * activity's result through it and returns true for its own request.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** The access token of the account the stand-in signs in; null means sign-in fails. */
    public static String signedInToken;

    private static Session active;

    private SessionState state = SessionState.CREATED;
    private String accessToken = "";

    public static Session getActiveSession() {
        return active;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session();
        active = session;
        if (signedInToken != null) {
            session.state = SessionState.OPENED;
            session.accessToken = signedInToken;
            callback.call(session, session.state, null);
        } else {
            session.state = SessionState.CLOSED_LOGIN_FAILED;
            callback.call(session, session.state, new Exception("no account signed in"));
        }
        return session;
    }

    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
