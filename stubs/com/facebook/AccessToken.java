/* Stand-in for the Facebook SDK's AccessToken: the logged-in user's token. */
package com.facebook;

import java.util.Set;

/**
 * toString prints the raw token here, where the Facebook SDK hides it unless access-token logging
 * is enabled.
 */
public final class AccessToken {

    private static AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;
    private final Set<String> mPermissions;

    public AccessToken(String token, String userId, Set<String> permissions) {
        mToken = token;
        mUserId = userId;
        mPermissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + mToken + " permissions:" + mPermissions + "}";
    }
}
