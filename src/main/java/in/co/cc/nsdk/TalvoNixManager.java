package in.co.cc.nsdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvonix.android.AppLog;
import com.talvonix.android.AppState;
import com.talvonix.android.InstallReceiver;

import in.co.cc.nsdk.utils.NLog;

/**
 * Joins the TalvoNix attribution SDK to the app: the app key and channel from the string
 * resources, and the install referrer the SDK's own receiver takes.
 */
public class TalvoNixManager {

    private static TalvoNixManager sInstance;
    private String channel;

    public static synchronized TalvoNixManager getInstance() {
        if (sInstance == null) {
            sInstance = new TalvoNixManager();
        }
        return sInstance;
    }

    public void init(Application application, String appKey, String channel, String debug) {
        AppLog.debug = Boolean.parseBoolean(debug);
        AppState.getInstance().appKey = appKey;
        this.channel = channel;
        NLog.d("TalvoNix app key set, channel " + channel);
    }

    public void installTracking(Context context, Intent intent) {
        new InstallReceiver().onReceive(context, intent);
    }
}
