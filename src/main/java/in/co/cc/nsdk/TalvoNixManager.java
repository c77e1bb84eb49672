/*
 * Lazy singleton that sets up the TalvoNix library: init switches its debug log, builds a
 * DeepLinkSetup, stores the app key and a JSON registration record in the shared AppState, saves
 * that state and then runs the setup's prepare, configure and start steps. installTracking hands
 * an install intent straight to a new InstallReceiver.
 */
package in.co.cc.nsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.talvonix.android.AppLog;
import com.talvonix.android.AppState;
import com.talvonix.android.DeepLinkSetup;
import com.talvonix.android.InstallReceiver;
import com.talvonix.android.StateStore;

import org.json.JSONObject;

/**
 * Joins the TalvoNix install tracking to the SDK: started by the Application with the app key and
 * channel from the string resources, fed the install referrer by ManageInstallReceiver.
 */
public class TalvoNixManager {
    private static TalvoNixManager sInstance;

    public static synchronized TalvoNixManager getInstance() {
        if (sInstance == null) {
            sInstance = new TalvoNixManager();
        }
        return sInstance;
    }

    public void init(Context context, String appKey, String channel, String debug) {
        try {
            // Anything other than "true" (case ignored), including null, turns debug off.
            AppLog.debug = Boolean.parseBoolean(debug);
            DeepLinkSetup setup = new DeepLinkSetup(context);
            setup.setUp();

            AppState state = AppState.getInstance();
            state.appKey = appKey;
            JSONObject info = new JSONObject();
            info.put("channel", channel);
            info.put("package", context.getPackageName());
            info.put("model", Build.MODEL);
            info.put("os", Build.VERSION.RELEASE);
            state.registrationInfo = info.toString();
            StateStore.getInstance().save(state);

            setup.prepare();
            setup.configure();
            setup.start();
            Log.d("NSDK", "TalvoNix init appKey " + appKey + " channel " + channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void installTracking(Context context, Intent intent) {
        new InstallReceiver().onReceive(context, intent);
    }
}
