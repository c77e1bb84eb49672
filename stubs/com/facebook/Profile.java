/* Stand-in for the Facebook SDK's Profile: the logged-in user's public profile. */
package com.facebook;

import android.net.Uri;

/**
 * getName joins first and last name with a space, where the Facebook SDK returns the full name
 * given to its constructor.
 */
public final class Profile {

    private static Profile sCurrent;

    private final String mId;
    private final String mFirstName;
    private final String mMiddleName;
    private final String mLastName;

    public Profile(String id, String firstName, String middleName, String lastName) {
        mId = id;
        mFirstName = firstName;
        mMiddleName = middleName;
        mLastName = lastName;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrent = profile;
    }

    public String getId() {
        return mId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getName() {
        return mFirstName + " " + mLastName;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + mId + "/picture?width=" + width + "&height=" + height);
    }
}
