/* Not part of the Facebook SDK: lets the stand-in's other packages read the account FacebookStandIn holds. */
package com.facebook;

public final class FacebookStandInAccess {

    private FacebookStandInAccess() {
    }

    /* {userId, token, firstName, lastName, email}, or null when no account is set. */
    public static String[] account() {
        if (!FacebookStandIn.hasAccount()) {
            return null;
        }
        return new String[]{FacebookStandIn.sUserId, FacebookStandIn.sToken, FacebookStandIn.sFirstName,
                FacebookStandIn.sLastName, FacebookStandIn.sEmail};
    }
}
