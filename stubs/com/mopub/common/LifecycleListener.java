/* Stand-in for the MoPub SDK's LifecycleListener, which a rewarded custom event may return. */
package com.mopub.common;

import android.app.Activity;

/**
 * Only pause and resume are declared here; the real interface has the other lifecycle hooks too.
 */
public interface LifecycleListener {
    void onPause(Activity activity);

    void onResume(Activity activity);
}
