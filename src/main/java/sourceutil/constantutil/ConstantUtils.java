/*
 * Keeps one process-wide instance that wraps the app's private SharedPreferences file and
 * remembers whether the first launch has been seen. getInstance must run before getBlindInstance,
 * which otherwise returns null; isNotNewInstall then reads and sets the stored flag.
 */
package sourceutil.constantutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ConstantUtils {

    private static ConstantUtils sInstance;

    private static final String SHARED_PREF_NAME = "nordedexSharedPrefs";
    private final SharedPreferences sp;

    private static String NEW_INSTALL = "new_install";

    private static String TAG = "ConstantUtils";

    private ConstantUtils(Context context) {
        if (context == null) {
            Log.e(TAG, "Unable to get SharedPref, context is null");
            this.sp = null;
            return;
        }
        this.sp = context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call's context decides sp for good and later contexts are ignored, so a null first
     * context leaves preferences unavailable.
     */
    public static synchronized ConstantUtils getInstance(Context context) {

        if (sInstance == null) {

            sInstance = new ConstantUtils(context);

        }

        return sInstance;

    }

    public static ConstantUtils getBlindInstance() {

        return sInstance;

    }

    /**
     * Whether the install was already recorded; records it on the first call.
     *
     * @return true if already recorded or preferences are unavailable
     */
    public boolean isNotNewInstall()
    {
        if (this.sp == null){
            return true;
        }

        boolean alreadyInstalled = this.sp.getBoolean(NEW_INSTALL, false);
        if (alreadyInstalled == false) {
            // commit writes synchronously, so the first call returns false and every later call,
            // even after a restart, returns true.
            this.sp.edit().putBoolean(NEW_INSTALL, true).commit();
        }
        return alreadyInstalled;
    }


}
