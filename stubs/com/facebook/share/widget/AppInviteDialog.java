/* Stand-in for the Facebook SDK's AppInviteDialog: the invite is recorded in FacebookStandIn.sent. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookStandIn;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    /**
     * Fixed true here, unlike the SDK's device-dependent check.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        FacebookStandIn.sent.add("invite " + content.getApplinkUrl());
    }
}
