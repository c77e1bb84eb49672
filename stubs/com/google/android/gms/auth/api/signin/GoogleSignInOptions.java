/* Stand-in for Google Sign-In's GoogleSignInOptions and its Builder. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {

    /**
     * Holds no scopes here, while the library's DEFAULT_SIGN_IN already requests the user's id and
     * basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<Scope>(), null);

    private final List<Scope> mScopes;
    private final String mServerClientId;

    private GoogleSignInOptions(List<Scope> scopes, String serverClientId) {
        mScopes = scopes;
        mServerClientId = serverClientId;
    }

    public List<Scope> getScopes() {
        return mScopes;
    }

    public String getServerClientId() {
        return mServerClientId;
    }

    public static final class Builder {
        /**
         * A list, so a scope requested twice shows twice in getScopes; the library's builder keeps
         * a set.
         */
        private final List<Scope> mScopes = new ArrayList<Scope>();
        private String mServerClientId;

        public Builder(GoogleSignInOptions options) {
            mScopes.addAll(options.mScopes);
            mServerClientId = options.mServerClientId;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            mScopes.add(scope);
            for (Scope s : scopes) {
                mScopes.add(s);
            }
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            mScopes.add(new Scope("email"));
            return this;
        }

        public Builder requestProfile() {
            mScopes.add(new Scope("profile"));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mScopes, mServerClientId);
        }
    }
}
