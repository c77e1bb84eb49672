/*
 * Holds one UserModel for the application and saves it to preferences as JSON after most field
 * changes. getsInstance creates the manager once, points it at the caller's application context on
 * every call, and loads the stored user. It falls back to an empty model when nothing is stored or
 * the stored JSON fails to parse. Update methods change the in-memory model and rewrite the whole
 * JSON string, while getters reload only while the model is still null. A manager built directly
 * through the constructor skips that loading, so its update methods need a model set first, for
 * example through updateUser.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

import in.co.cc.nsdk.model.UserModel;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class UserManager {


    /* Managers manage Models */
    UserModel userModel;
    private Context mContext;


    private static UserManager mInstance;

    /**
     * Keeps the application context, not the caller's own Context; a null context fails at once
     * with NullPointerException.
     */
    public UserManager(Context mContext) {
        if (mContext == null)
            throw new NullPointerException("Context is null");
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * This replaces the stored context on every call with the application context of the caller's
     * Context. The getValidUser call then makes sure userModel is non-null.
     */
    public static synchronized UserManager getsInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new UserManager(mContext);
        }
        mInstance.setContext(mContext);
        mInstance.getValidUser();
        return mInstance;
    }


    /**
     * A null context is stored as null, and later preference reads and writes then receive that
     * null.
     */
    public void setContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Reads preferences only while userModel is null; once the field is set, stored data is not
     * read again. A parse failure prints the stack trace and leaves the field null.
     */
    private UserModel getExistingUser() {
        if (userModel == null) { //already restored from where it belongs, may be
            String userString = PreferenceUtils.getUser(mContext);
            if (userString != null) {
                try {
                    userModel = new UserModel(new JSONObject(userString));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return userModel;
    }


    /**
     * Fetches and returns valid current user.
     * If there is no stored user then creates one
     *
     * @return the current user
     */
    private UserModel getValidUser() {
        userModel = getExistingUser();
        if (userModel == null) {
            userModel = new UserModel();
        }
        return userModel;
    }


    /**
     * Updates existing user data with new values
     *
     * @param uModel User object with new values
     */
    public void updateUser(UserModel uModel) {
        // A null model is ignored, so the current user and the stored JSON stay as they were.
        if (uModel == null)
            return;

        userModel = uModel;
        // Overwrite cached user data
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    public void updateFirstName(String name) {
        userModel.firstName = name;
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    public void updateLastName(String name) {
        userModel.lastName = name;
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    public void updateEmail(String email) {
        userModel.email = email;
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    /**
     * Keeps at most one social id, since setting one clears the other two. These three methods
     * change only the in-memory model; the ids reach preferences only when a later method writes
     * userModel.
     */
    public void updateFBId(String id) {
        userModel.fbId = id;
        userModel.googleId = null;
        userModel.twitterId = null;
    }

    public void updateGoogleId(String id) {
        userModel.fbId = null;
        userModel.googleId = id;
        userModel.twitterId = null;
    }

    public void updateTwitterId(String id) {
        userModel.fbId = null;
        userModel.googleId = null;
        userModel.twitterId = id;
    }


    public void clearAdditionalParam() {
        userModel.additionalAttributes = null;
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    public void updateAdditionalParams(HashMap<String, String> map) {
        // Null and empty maps are both ignored, so existing attributes can be removed only through
        // clearAdditionalParam.
        if (map == null || map.isEmpty())
            return;
        userModel.setAdditionalAttributesFromHashMap(map);
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    /**
     * Removes all WebView cookies, not only those for one site. Below Lollipop it uses the older
     * removeAllCookie, and on later versions removeAllCookies without a callback; then the stored
     * FB data is cleared.
     */
    public void logoutFromFB() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } else {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
        }

        PreferenceUtils.clearFBData(mContext);
    }


    public void updateAge(String age) {
        userModel.age = age;
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    public void updateGender(String gender) {
        userModel.gender = gender;
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    public void updateCity(String city) {
        userModel.city = city;
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    public void updateAddress(String address) {
        userModel.address = address;
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    public void updatePhone(String phone) {
        userModel.phone = phone;
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    public void updateProfilePic(String picUrl) {
        userModel.profilePic = picUrl;
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    public void updateGameInterests(String gameText) {
        userModel.gameInterests = gameText;
        PreferenceUtils.updateUser(mContext, userModel.toJsonString());
    }

    /**
     * Each getter goes through getExistingUser, so it returns null only when no model exists and
     * none could be loaded from preferences.
     */
    public String getFirstName() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.firstName : null);
    }

    public String getLastName() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.lastName : null);
    }

    public String getEmail() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.email : null);
    }

    public String getAge() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.age : null);
    }

    public String getGender() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.gender : null);
    }

    public String getCity() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.city : null);
    }

    public String getAddress() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.address : null);
    }

    public String getPhone() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.phone : null);
    }

    public String getProfilePic() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.profilePic : null);
    }

    public String getGameInterests() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.gameInterests : null);
    }

    public String getNordedexId() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.nordedexId : null);
    }

    public String getCreatedOnTime() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.createdOn : null);
    }

    public String getUpdatedOnTime() {
        userModel = getExistingUser();
        return (userModel != null ? userModel.updatedOn : null);
    }


}
