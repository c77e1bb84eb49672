/*
 * Not part of the Facebook SDK: the stand-in's setting. A test or the start example sets the
 * account that logs in (its user id, token and profile); with none set, login fails. The stand-in
 * also keeps the app events logged and the invites/shares sent, so a run shows them.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FacebookStandIn {

    static String sUserId;
    static String sToken;
    static String sFirstName;
    static String sLastName;
    static String sEmail;

    /* "name" or "name {params}" of every app event logged, oldest first. */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());
    /* The app links invited to and the URLs shared, oldest first. */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    private FacebookStandIn() {
    }

    public static void setAccount(String userId, String token, String firstName, String lastName, String email) {
        sUserId = userId;
        sToken = token;
        sFirstName = firstName;
        sLastName = lastName;
        sEmail = email;
    }

    public static void clearAccount() {
        sUserId = null;
        sToken = null;
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    static boolean hasAccount() {
        return sUserId != null;
    }
}
