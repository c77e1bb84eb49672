/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): result of one of its server tasks.
 */
package com.app.pokktsdk.listeners;

import android.content.Context;

import com.app.pokktsdk.TellalinConfig;

public interface TaskListener {
    void onSuccess(Context context, TellalinConfig config, String[] results);

    void onFailure(Context context, TellalinConfig config, String[] messages);
}
