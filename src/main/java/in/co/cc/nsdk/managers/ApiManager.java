/*
 * A static pass-through: getsInstance hands the context to GameApiManager.getsInstance and returns
 * that result unchanged.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;

import sourceutil.managers.GameApiManager;

/**
 * The SDK's name for the request facade: one GameApiManager serves both names.
 */
public class ApiManager {

    public static GameApiManager getsInstance(Context context) {
        return GameApiManager.getsInstance(context);
    }
}
