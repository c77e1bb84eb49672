/* Stand-in for the Appnext SDK's entry point: init records that the SDK was started. */
package com.appnext.base;

import android.content.Context;

public class Appnext {
    public static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }
}
