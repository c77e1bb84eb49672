/*
 * Looks up app resources by name instead of through generated R constants, so missing names give 0
 * rather than failing to compile.
 */
package com.nordedex.mopub.utils;

import android.content.Context;

public class GeneralUtil {

    /* The id of the app resource of the given name and type, 0 if there is none. */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
