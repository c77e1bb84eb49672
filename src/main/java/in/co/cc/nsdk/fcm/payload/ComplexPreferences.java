/*
 * Opens one SharedPreferences file for the whole process on the first request and hands back that
 * same instance afterwards.
 */
package in.co.cc.nsdk.fcm.payload;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own shared preferences file, opened once.
 */
public class ComplexPreferences {
    private static ComplexPreferences sComplexPreferences;
    private final SharedPreferences preferences;

    private ComplexPreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public static ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
        // The first call's name and mode win. Later calls get the first file whatever they pass.
        if (sComplexPreferences == null)
            sComplexPreferences = new ComplexPreferences(context, name, mode);
        return sComplexPreferences;
    }
}
