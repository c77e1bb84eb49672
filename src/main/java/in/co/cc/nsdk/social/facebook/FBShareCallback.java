/*
 * Narrows the Facebook SDK's generic callback to share results, redeclaring its success, cancel
 * and error methods unchanged.
 */
package in.co.cc.nsdk.social.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public interface FBShareCallback extends FacebookCallback<Sharer.Result> {
    @Override
    void onSuccess(Sharer.Result result);

    @Override
    void onCancel();

    @Override
    void onError(FacebookException error);
}
