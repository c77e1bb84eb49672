/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): its toasts.
 */
package com.app.pokktsdk.delegates;

import android.app.Activity;
import android.widget.Toast;

public class ToastHelper {
    public static void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
