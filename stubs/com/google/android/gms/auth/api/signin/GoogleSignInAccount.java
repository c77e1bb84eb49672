/* Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in account's id, e-mail, name, photo and server auth code. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String mId;
    private final String mEmail;
    private final String mDisplayName;
    private final String mPhotoUrl;
    private final String mServerAuthCode;

    GoogleSignInAccount(String id, String email, String displayName, String photoUrl, String serverAuthCode) {
        mId = id;
        mEmail = email;
        mDisplayName = displayName;
        mPhotoUrl = photoUrl;
        mServerAuthCode = serverAuthCode;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl == null ? null : Uri.parse(mPhotoUrl);
    }

    public String getServerAuthCode() {
        return mServerAuthCode;
    }
}
