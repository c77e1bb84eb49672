/*
 * Narrows the Facebook SDK's generic callback to login results, redeclaring its success, cancel
 * and error methods without adding behaviour.
 */
package in.co.cc.nsdk.social.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public interface FBLoginCallback extends FacebookCallback<LoginResult> {
    @Override
    void onSuccess(LoginResult loginResult);

    @Override
    void onCancel();

    @Override
    void onError(FacebookException error);
}
