/*
 * Keeps one shared score helper bound to the application context. Each profile or session score
 * call is forwarded, with its observer, token-check flag and retry count unchanged, to the
 * GameApiManager instance for that same context. The forwarded context is whatever mContext holds,
 * so a helper built from a null context forwards null.
 */
package sourceutil.managers;

import android.content.Context;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.utils.NLog;

import org.json.JSONObject;

import sourceutil.observers.ProfileScoreObserver;
import sourceutil.observers.UpdateScoreObserver;

/**
 * Class used to handle the score APIs.
 * Save or get the Profile's or the Sessions score.
 */
public class ScoreManager
{
    /**
     * Shared instance handed out by getsInstance; it is replaced whenever a different application
     * context arrives.
     */
    private static ScoreManager mInstance;

    private Context mContext;

    /**
     * Public, so an instance made here stands apart from the shared one in mInstance.
     */
    public ScoreManager(Context context)
    {
        // A null context throws in debug builds. Otherwise it is only logged, and mContext stays
        // null for every later forwarding call.
        if (context == null)
        {
            if (NAZARASDK.isDebug)
            {
                throw new NullPointerException("Context is null");
            }
            
            NLog.e("Context is null");
        }
        else
        {
            // Holding the application context rather than the given one keeps the shared instance
            // from holding on to a shorter-lived context such as an activity.
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Made on the first call, and again when a context of another application is given.
     */
    public static synchronized ScoreManager getsInstance(Context context)
    {
        // A null context never replaces an existing instance. When no instance exists yet, it
        // creates one whose mContext is null.
        if (mInstance == null || (context != null && mInstance.mContext != context.getApplicationContext()))
        {
            mInstance = new ScoreManager(context);
        }
        return mInstance;
    }

    public void putProfileScore(JSONObject profile, UpdateScoreObserver observer, boolean validateAccessToken, int retryCount)
    {
        GameApiManager.getsInstance(mContext).putProfileScore(profile, observer, validateAccessToken, retryCount);
    }

    public void getProfileScore(ProfileScoreObserver observer , boolean validateAccessToken, int retryCount)
    {
        GameApiManager.getsInstance(mContext).getProfileScore(observer, validateAccessToken, retryCount);
    }

    public void putSessionScore(String sessionId, JSONObject sessionScore, UpdateScoreObserver observer, boolean validateAccessToken, int retryCount)
    {
        GameApiManager.getsInstance(mContext).putSessionScore(sessionId, sessionScore, observer, validateAccessToken, retryCount);
    }
}
