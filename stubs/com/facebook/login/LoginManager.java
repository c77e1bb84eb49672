/*
 * Stand-in for the Facebook SDK's LoginManager. logIn starts the (stand-in) login screen for a
 * result with REQUEST_CODE; when the host forwards that result to the CallbackManager, an OK
 * result logs in the stand-in account (FacebookStandIn), granting what was asked; a cancel gives
 * onCancel; OK with no account set gives onError.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookStandInAccess;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";

    private static LoginManager sInstance;
    private Set<String> mAsked = new HashSet<String>();

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * Unlike the Facebook SDK, which rejects read permissions passed here (and publish permissions
     * passed to the read method), both methods accept any names.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        mAsked = permissions == null ? new HashSet<String>() : new HashSet<String>(permissions);
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                String[] account = FacebookStandInAccess.account();
                if (account == null) {
                    callback.onError(new FacebookException("Login failed"));
                    return;
                }
                AccessToken token = new AccessToken(account[1], account[0], new HashSet<String>(mAsked));
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(account[0], account[2], null, account[3]));
                // Every asked permission counts as granted and none as denied here, while the real
                // SDK reports what the user actually granted or declined.
                callback.onSuccess(new LoginResult(token, new HashSet<String>(mAsked), new HashSet<String>()));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
