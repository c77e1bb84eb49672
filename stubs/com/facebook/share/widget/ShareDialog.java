/*
 * Stand-in for the Facebook SDK's ShareDialog. show() starts the (stand-in) share screen for a
 * result with the registered request code; when the host forwards it to the CallbackManager, OK
 * while logged in posts the link (recorded in FacebookStandIn.sent) and gives onSuccess with a post
 * id; OK while logged out gives onError; anything else onCancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookStandIn;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static final String ACTION_SHARE = "com.facebook.SHARE";
    private static int sPosts;

    private final Activity mActivity;
    private int mRequestCode = 64207;
    private ShareLinkContent mContent;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        // Only link content passes here, while the SDK also accepts photo and video content where
        // supported.
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback, int requestCode) {
        mRequestCode = requestCode;
        ((CallbackManager.Impl) callbackManager).registerCallback(requestCode, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (AccessToken.getCurrentAccessToken() == null || mContent == null) {
                    callback.onError(new FacebookException("Not logged in"));
                } else {
                    FacebookStandIn.sent.add("share " + mContent.getContentUrl());
                    callback.onSuccess(new Sharer.Result("post-" + (++sPosts)));
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        mContent = content;
        mActivity.startActivityForResult(new Intent(ACTION_SHARE), mRequestCode);
    }
}
