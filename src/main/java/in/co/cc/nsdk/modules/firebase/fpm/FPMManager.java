/*
 * Holds a lazily created, process-wide FPMManager with an enable flag. init and enableFPM only log
 * when that flag is false and have no other effect. isEnabled reads the flag through the static
 * instance, so getInstance must have run first.
 */
package in.co.cc.nsdk.modules.firebase.fpm;

import android.content.Context;

import in.co.cc.nsdk.utils.NLog;

public class FPMManager
{
    private static final String TAG = "FPMManager";

    private static FPMManager sFPMInstance;
    private boolean enable = false;
    private boolean debug = false;

    public static FPMManager getInstance()
    {
        if (sFPMInstance == null)
        {
            sFPMInstance = new FPMManager();
        }
        return sFPMInstance;
    }

    public void enable(boolean enable)
    {
        this.enable = enable;

        NLog.e(TAG + " enable " + enable);

    }

    public boolean isEnabled()
    {
        // Reads the static instance rather than this, which are the same object when getInstance
        // created it.
        return sFPMInstance.enable;
    }

    public void init(Context context)
    {
        if (!isEnabled())
        {
            NLog.e(TAG + " " + "FPM not initialised");
        }
    }

    public void enableFPM(boolean enable)
    {
        if (!isEnabled())
        {

            NLog.e(TAG + "FPM is disabled");
        }

    }


}
