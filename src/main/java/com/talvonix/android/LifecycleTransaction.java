/*
 * Transaction that records an _app_open event carrying the app's package name; the event then
 * waits in PAgent until an UploadLogTransaction sends it.
 */
package com.talvonix.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/* Records an app open in the event log. */
class LifecycleTransaction extends Transaction {

    LifecycleTransaction(Context context) {
        super(context);
    }

    @Override
    void execute() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("package", context.getPackageName());
        PAgent.onEvent("_app_open", params);
    }
}
