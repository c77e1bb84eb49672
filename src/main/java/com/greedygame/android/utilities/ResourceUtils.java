/*
 * Loads a drawable by id, resolved against the given context's theme.
 */
package com.greedygame.android.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtils {

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id, context.getTheme());
    }
}
