/*
 * Stand-in for the Zapr display-ad SDK's UI helper (com.zalteza.zapr.bannersdk.ZaprUiUtils).
 */
package com.zalteza.zapr.bannersdk;

import android.content.Context;

public class ZaprUiUtils {
    public void updateUi(Context context) {
    }
}
