/*
 * Stores and clears the three session-token entries under PreferenceUtils' key constants, with one
 * instance per application context. Both the update and the clear are written in a single commit.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;
import android.content.SharedPreferences;

import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

/**
 * Keeps the session tokens (access_token, refresh_token, expiry) in the SDK preferences, where
 * PreferenceUtils and the request headers read them.
 */
public class TokenManager {

    private static TokenManager mInstance;
    private final Context mContext;

    private TokenManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized TokenManager getsInstance(Context context) {
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new TokenManager(context);
        }
        return mInstance;
    }

    public void clearTokens() {
        // All three removals go into one editor and one commit, so they are written together.
        PreferenceUtils.getPrefs(mContext).edit()
                .remove(PreferenceUtils.KEY_ACCESS_TOKEN)
                .remove(PreferenceUtils.KEY_REFRESH_TOKEN)
                .remove(PreferenceUtils.KEY_EXPIRY)
                .commit();
    }

    /**
     * Stores the tokens given; a key that is absent or null keeps its stored value.
     */
    public void updateTokens(HashMap<String, String> tokens) {
        // A null map changes nothing and writes nothing.
        if (tokens == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceUtils.getPrefs(mContext).edit();
        // Only these three keys are read from the map, and any other key is ignored. For example,
        // KEY_ACCESS_TOKEN set to "a" and KEY_EXPIRY set to null updates only the access token and
        // leaves the refresh token and expiry as stored.
        for (String key : new String[]{PreferenceUtils.KEY_ACCESS_TOKEN, PreferenceUtils.KEY_REFRESH_TOKEN, PreferenceUtils.KEY_EXPIRY}) {
            if (tokens.get(key) != null) {
                editor.putString(key, tokens.get(key));
            }
        }
        editor.commit();
    }
}
