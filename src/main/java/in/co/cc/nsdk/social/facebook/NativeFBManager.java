/*
 * Wraps the Facebook SDK behind one lazily created shared instance. init has to run first: it
 * initialises the SDK and creates the CallbackManager that the login and share methods register
 * their listeners on. The host activity forwards its results through onActivityResult, and that
 * forwarding is what finally invokes those listeners. On a successful login an asynchronous Graph
 * "me" request fetches the profile, the parsed fields go into a shared Bundle, and a FaceBookUser
 * built from them is passed to the observer. Cancellation, SDK errors and a failed Graph call hand
 * the observer null instead. The profile getters read the SDK's current Profile, while getEmail
 * reads the stored Bundle.
 */
package in.co.cc.nsdk.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import sourceutil.observers.FacebookLoginObserver;
import sourceutil.observers.FacebookShareObserver;
import sourceutil.social.model.Data;
import sourceutil.social.model.FaceBookUser;
import sourceutil.social.model.Picture;
import in.co.cc.nsdk.utils.NLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONObject;

/**
 * This class serves as a wrapper for Facebook SDK.<br>
 *
 * Usage:
 * 1. Initialize NativeFBManager at the start of the application <code>NativeFBManager.init(Context).</code><br>
 * 2. To allow "read" permissions for the first time use <code>NativeFBManager.logInWithReadPermissions(...).</code><br>
 * 3. To allow "publish" permissions for the first time use <code>NativeFBManager.logInWithPublishPermissions(...).</code><br>
 */
public class NativeFBManager {
    /**
     * Holds the single shared instance; getInstance creates it on its first call and returns it
     * from then on.
     */
    private static NativeFBManager sInstance;
    private FacebookCallback<LoginResult> mFacebookCallback;
    /**
     * Every login and share callback is registered on this manager, and onActivityResult
     * dispatches to it; it stays null until init or setmCallbackManager assigns it.
     */
    private CallbackManager mCallbackManager;

    /**
     * User built by the most recent login success; each success replaces it, and at first only the
     * token is set, with the Graph callback filling in the rest later.
     */
    private FaceBookUser user;
    /**
     * Profile fields parsed from the latest Graph response, stored under the keys getFacebookData
     * writes; both the login callbacks and getEmail read from it.
     */
    private Bundle bFacebookData;

    /**
     * Holds only the permissions changed by the last successful login, as are the denied ones
     * below; both stay null until a login succeeds.
     */
    private Set<String> grantedPermissions = null;
    private Set<String> deniedPermissions = null;

    /**
     * Returns null when no current token exists, because the null dereference is caught. The value
     * is the raw token string.
     */
    public String getAccessToken() {
        String token = null;
        try {
            token = AccessToken.getCurrentAccessToken().getToken();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return token;
    }

    public Set<String> getGrantedPermissions() {
        return grantedPermissions;
    }

    public Set<String> getDeniedPermissions() {
        return deniedPermissions;
    }

    /**
     * Replaces the manager created by init; from then on onActivityResult forwards only to this
     * one, so callbacks registered on the previous manager stop receiving results.
     */
    public void setmCallbackManager(CallbackManager mCallbackManager) {
        this.mCallbackManager = mCallbackManager;
    }

    public CallbackManager getmCallbackManager() {
        return mCallbackManager;
    }

    public FacebookCallback<LoginResult> getmFacebookCallback() {
        return mFacebookCallback;
    }

    /**
     * Lazily creates the shared instance on first call and returns that same object on every later
     * call.
     */
    public static NativeFBManager getInstance() {

        if (sInstance == null) {
            sInstance = new NativeFBManager();
        }
        return sInstance;
    }

    String TAG = "NativeFBManager";

    /**
     * Run this before any login or share call, because those register on the CallbackManager
     * created here. A failure is only logged, which leaves the manager null, and onActivityResult
     * then forwards nothing.
     */
    public void init(Context context) {
        try {
            FacebookSdk.sdkInitialize(context);
            mCallbackManager = CallbackManager.Factory.create();
        } catch (Throwable t) {
            t.printStackTrace();
            NLog.e("isInitialized failed");
        }
    }

    /**
     * Copies Graph user fields into a Bundle. The id is required, and without it the Throwable
     * catch returns null. A 200 by 150 profile picture URL is built from the id. Every optional
     * field is copied only when it is present. Location is reduced to its name, so a location
     * object without a name makes the whole call return null rather than a partial bundle.
     */
    private Bundle getFacebookData(final JSONObject object) {
        try {
            Bundle bundle = new Bundle();
            String id = object.getString("id");

            try {
                // Passing through URL means a malformed result aborts with null; for example an id
                // of 42 yields the picture endpoint for user 42 sized width 200, height 150.
                URL profile_pic = new URL("https://graph.facebook.com/" + id + "/picture?width=200&height=150");
                Log.i("profile_pic", profile_pic + "");
                bundle.putString("profile_pic", profile_pic.toString());

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }

            // The login callbacks read the id back under this exact key.
            bundle.putString("idFacebook", id);

            if (object.has("first_name")) {
                bundle.putString("first_name", object.getString("first_name"));
            }

            if (object.has("last_name")) {
                bundle.putString("last_name", object.getString("last_name"));
            }

            if (object.has("email")) {
                bundle.putString("email", object.getString("email"));
            }

            if (object.has("gender")) {
                bundle.putString("gender", object.getString("gender"));
            }

            if (object.has("birthday")) {
                bundle.putString("birthday", object.getString("birthday"));
            }

            if (object.has("location")) {
                bundle.putString("location", object.getJSONObject("location").getString("name"));
            }

            return bundle;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }


    /**
     * Facebook login: Requests for "read" type permissions from the user.
     * Note: Requesting for both read and publish permissions in the same request is not recommended.
     *
     * @param permissions    read permissions that needs to be requested from user
     * @param loginCallback callback for login
     */
    public void logInWithReadPermissions(Activity activity, ArrayList<String> permissions, final FacebookLoginObserver loginCallback) {
        try {
        // Starts the login flow. Its outcome arrives later through onActivityResult and
        // mCallbackManager, and by then the callback registered just below is in place.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        NLog.d("onSuccess() called with loginResult = [" + loginResult + "]");

                        // A fresh object per success keeps fields from an earlier login from
                        // carrying over.
                        user = new FaceBookUser();
                        user.mAccessToken = loginResult.getAccessToken().getToken();
                        deniedPermissions = loginResult.getRecentlyDeniedPermissions();
                        grantedPermissions = loginResult.getRecentlyGrantedPermissions();
                        NLog.d("Access Token:" + loginResult.getAccessToken().toString());
                        NLog.d("current Access Token:" + AccessToken.getCurrentAccessToken());
                        // The profile is fetched asynchronously, so the observer hears nothing
                        // until onCompleted runs on the response.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // A null object means the Graph call failed, and in that
                                        // case loginCallback receives null.
                                        if (object != null) {
                                            // Overwrites the shared bundle, so the getEmail call a
                                            // few lines down reads this response and not an older
                                            // one.
                                            bFacebookData = getFacebookData(object);
                                            user.id = bFacebookData.getString("idFacebook");
                                            // Bundle.getString gives null for a missing key, and
                                            // concatenation renders it as text; a user with only
                                            // the first name Ann gets the name "Ann null".
                                            user.name = bFacebookData.getString("first_name") + " " + bFacebookData.getString("last_name");

                                            // Whether or not a new Picture already holds a Data,
                                            // both branches end with data.url set to the picture
                                            // URL stored in the bundle.
                                            Picture pic = new Picture();
                                            if (pic.data != null) {
                                                NLog.d(" data not null");
                                                pic.data.url = bFacebookData.getString("profile_pic");
                                            } else {
                                                NLog.d(" data null");
                                                pic.data = new Data();
                                                pic.data.url = bFacebookData.getString("profile_pic");
                                            }
                                            user.picture = pic;
                                            // Comes from the bundle stored just above, so it is
                                            // null when the response carried no email field.
                                            user.email = getEmail();

                                            loginCallback.onUserFetched(user);
                                        } else if (loginCallback != null) {
                                            loginCallback.onUserFetched(null);
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // These field names match the keys getFacebookData checks, so any field
                        // dropped here never reaches the bundle.
                        parameters.putString("fields", "id,first_name,last_name,email,gender,birthday,location");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        NLog.d("onCancel() called with ");
                        // Cancellation and SDK errors both report null, so the observer cannot
                        // tell them apart from a failed profile fetch.
                        if (loginCallback != null) {
                            loginCallback.onUserFetched(null);
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        NLog.d("onError() called with e = [" + e + "]");
                        if (loginCallback != null) {
                            loginCallback.onUserFetched(null);
                        }
                    }
        });
        } catch (Throwable t) {
            t.printStackTrace();
            // Covers failures while starting login or registering the callback; they are reported
            // with the same null as a cancellation.
            if (loginCallback != null) {
                loginCallback.onUserFetched(null);
            }
        }
    }

    /**
     * Facebook login: Request for publish permissions of the user.
     * <p>Note: use this function only when the user performs an action that asks for publish permissions.</p>
     *
     * @param permissions     publish permissions that needs to be requested from user
     * @param loginCallback facebook login callback
     */
    public void logInWithPublishPermissions(Activity activity, ArrayList<String> permissions, final FacebookLoginObserver loginCallback) {
        try {
        // Same flow as logInWithReadPermissions, except that it asks for publish permissions.
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Unlike the read-permission variant, this success handler is wrapped in a
                        // try, so an exception while building or sending the Graph request reports
                        // null to the observer.
                        try {
                            NLog.d("onSuccess() called with loginResult = [" + loginResult + "]");
                            user = new FaceBookUser();
                            user.mAccessToken = loginResult.getAccessToken().getToken();
                            deniedPermissions = loginResult.getRecentlyDeniedPermissions();
                            grantedPermissions = loginResult.getRecentlyGrantedPermissions();
                            NLog.d("Access Token:" + loginResult.getAccessToken().toString());
                            GraphRequest request = GraphRequest.newMeRequest(
                                    loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            // Like the read flow, a null object means the Graph
                                            // call failed, and the observer then receives null.
                                            if (object != null) {
                                                // Overwrites the shared bundle that getEmail reads
                                                // below.
                                                bFacebookData = getFacebookData(object);
                                                user.id = bFacebookData.getString("idFacebook");
                                                user.name = bFacebookData.getString("first_name") + " " + bFacebookData.getString("last_name");

                                                Picture pic = new Picture();
                                                if (pic.data != null) {
                                                    NLog.d(" data not null");
                                                    pic.data.url = bFacebookData.getString("profile_pic");
                                                } else {
                                                    NLog.d(" data null");
                                                    pic.data = new Data();
                                                    pic.data.url = bFacebookData.getString("profile_pic");
                                                }
                                                user.picture = pic;
                                                user.email = getEmail();

                                                loginCallback.onUserFetched(user);
                                            } else if (loginCallback != null) {
                                                loginCallback.onUserFetched(null);
                                            }
                                        }
                                    });
                            // Requests the same field list as the read flow, matching the keys
                            // getFacebookData copies.
                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "id,first_name,last_name,email,gender,birthday,location");
                            request.setParameters(parameters);
                            request.executeAsync();
                        } catch (Throwable t) {
                            t.printStackTrace();
                            if (loginCallback != null) {
                                loginCallback.onUserFetched(null);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        NLog.d("onCancel() called with ");
                        if (loginCallback != null) {
                            loginCallback.onUserFetched(null);
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        NLog.d("onError() called with e = [" + e + "]");
                        if (loginCallback != null) {
                            loginCallback.onUserFetched(null);
                        }
                    }
        });
        } catch (Throwable t) {
            t.printStackTrace();
            if (loginCallback != null) {
                loginCallback.onUserFetched(null);
            }
        }
    }

    /**
     * The host activity has to call this from its own onActivityResult. Login and share outcomes
     * reach their registered callbacks only through this forwarding, and nothing is forwarded
     * before init has created the manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Replaced on each share call; holds the dialog whose callback was last registered.
     */
    ShareDialog shareDialog;

    /**
     * True whenever the SDK holds a current token, expired or not, since the only check is for
     * null; a failing lookup yields false.
     */
    public boolean isLoggedIn() {
        boolean bLoginStatus = false;
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) bLoginStatus = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bLoginStatus;
    }

    /**
     * Clears the SDK's login only; the user, bundle and permission sets held here are left
     * untouched, so getEmail still returns the last fetched email.
     */
    public void logout() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Each profile getter here reads the SDK's current Profile and returns null when none is set,
     * independent of the bundle filled by login.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getProfilePictureUri(width, height) : null;
    }

    public String getId() {
        return Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getId() : null;
    }

    public String getFirstName() {
        return Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getFirstName() : null;
    }

    public String getMiddleName() {
        return Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getMiddleName() : null;
    }

    public String getLastName() {
        return Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getLastName() : null;
    }

    public String getName() {
        return Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getName() : null;
    }

    /**
     * Unlike the profile getters, reads the bundle from the last login's Graph response, so it is
     * null before that response arrives and unaffected by logout.
     */
    public String getEmail() {
        return bFacebookData != null ? bFacebookData.getString("email") : null;
    }

    /**
     * Initiates an invite message for Facebook through the Facebook SDK.
     *
     * @param activity        - Activity from which share dialog is to be launched
     * @param appLinkUrl      - App link URL of the app.
     * @param previewImageUrl - Preview Image URL. This is the image that will appear on the invite dialog.
     */
    public void sendInvitation(Activity activity, String appLinkUrl, String previewImageUrl) {
        try {
            // When the invite dialog cannot be shown, only an error is logged and the caller gets
            // no signal.
            if (AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl(appLinkUrl)
                        .setPreviewImageUrl(previewImageUrl)
                        .build();
                AppInviteDialog.show(activity, content);
            } else {
                NLog.e("unable to app invite, AppInviteDialog.canShow() false");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            NLog.e("unable to app invite");
        }
    }

    /**
     * Registers the observer on mCallbackManager, then shows a link share dialog if the SDK can
     * display one. The outcome arrives through onActivityResult under request code 2020. When the
     * dialog cannot be shown, the observer is never called. Unlike the login methods, nothing here
     * is wrapped in a try.
     */
    public void share(Activity activity, String contentTitle, String contentDescription, String contentUrl, final FacebookShareObserver observer) {
        shareDialog = new ShareDialog(activity);

        // The third argument sets request code 2020, which the share result carries back through
        // onActivityResult so the CallbackManager can route it to this callback.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                NLog.d("Share success");
                observer.onSuccess(result.getPostId());
            }

            @Override
            public void onCancel() {
                NLog.d("Share canclled");
                observer.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                NLog.d("Share error" + error.getLocalizedMessage());
                // The observer receives only the error's localized message, not the exception
                // itself.
                observer.onError(error.getLocalizedMessage());
            }
        }, 2020);

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            NLog.d("ShareDialog.canShow:true");

            // Uri.parse does not validate its input, so a malformed contentUrl reaches the dialog
            // unchanged.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(contentTitle)
                    .setContentDescription(contentDescription)
                    .setContentUrl(Uri.parse(contentUrl))
                    .build();

            shareDialog.show(linkContent);

        } else {
            NLog.d("ShareDialog.canShow:false");
        }
    }

}
