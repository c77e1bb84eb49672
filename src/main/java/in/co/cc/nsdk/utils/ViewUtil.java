/*
 * Resolves resource ids by name at run time, looking them up in the app's own package rather than
 * through compiled R constants.
 */
package in.co.cc.nsdk.utils;

import android.content.Context;

public class ViewUtil {

    /**
     * Id of the app resource with this name and type ("string", "layout", "id", ...), 0 if none.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
