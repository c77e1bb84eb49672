/*
 * Social ids go through UserManager: each update sets the id on that manager's user model, then
 * passes the same model to updateUser. The social tokens are only read here, from the
 * PreferenceUtils preferences, and come back null when their keys are absent. There is one
 * instance per application context.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;

import in.co.cc.nsdk.utils.PreferenceUtils;

/**
 * The user's social identity: the Facebook or Google id (kept in the user model, one at a time)
 * and the social tokens stored in the SDK preferences.
 */
public class SocialManager {

    private static final String KEY_SOCIAL_ACCESS_TOKEN = "social_access_token";
    private static final String KEY_SOCIAL_REFRESH_TOKEN = "social_refresh_token";

    private static SocialManager mInstance;
    private final Context mContext;

    private SocialManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SocialManager getInstance(Context context) {
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new SocialManager(context);
        }
        return mInstance;
    }

    public void updateFBId(String fbId) {
        UserManager userManager = UserManager.getsInstance(mContext);
        userManager.updateFBId(fbId);
        // updateUser receives UserManager's own userModel, so the id set on the line before is
        // part of what it gets.
        userManager.updateUser(userManager.userModel);
    }

    public void updateGoogleId(String googleId) {
        UserManager userManager = UserManager.getsInstance(mContext);
        userManager.updateGoogleId(googleId);
        // Same order as for Facebook: set the id first, then hand over the updated model.
        userManager.updateUser(userManager.userModel);
    }

    /**
     * Read fresh from preferences on every call, with no caching here.
     */
    public String getmSocialAccessToken() {
        return PreferenceUtils.getPrefs(mContext).getString(KEY_SOCIAL_ACCESS_TOKEN, null);
    }

    public String getmSocialRefreshToken() {
        return PreferenceUtils.getPrefs(mContext).getString(KEY_SOCIAL_REFRESH_TOKEN, null);
    }
}
