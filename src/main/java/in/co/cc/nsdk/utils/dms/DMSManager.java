/*
 * Keeps one lazily created shared instance holding an enable flag and an Activity. init stores the
 * Activity only if enable(true) was called first; otherwise it only logs and returns, so enable
 * must come before init.
 */
package in.co.cc.nsdk.utils.dms;

import android.app.Activity;

import in.co.cc.nsdk.utils.NLog;

public class DMSManager {
    private static DMSManager sInstance;
    private String TAG = "DMSManager";
    private boolean enable = false;
    private Activity mActivity;

    public static DMSManager getInstance() {
        if (sInstance == null) {
            sInstance = new DMSManager();
        }

        return sInstance;
    }

    public void enable(boolean enable) {
        sInstance.enable = enable;
        NLog.e(TAG + " :: Is DMS enable " + enable);
    }

    public boolean isEnabled() {
        return sInstance.enable;
    }

    public void init(Activity activity) {
        if (!this.isEnabled()) {
            NLog.e(TAG + " :: DMS not initialised");
            return;
        }

        sInstance.mActivity = activity;
    }
}
