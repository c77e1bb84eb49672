/*
 * Stand-in for the MobVista ad SDK's image callback.
 */
package com.mobvista.msdk.out;

import android.graphics.drawable.Drawable;

public interface OnImageLoadListener {
    void loadSuccess(Drawable drawable, int type);

    void loadError(String message);
}
