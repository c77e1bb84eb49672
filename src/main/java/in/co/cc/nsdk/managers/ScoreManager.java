/*
 * Forwards profile and session score reads and writes to ApiManager, always passing the
 * application context captured when this object was built.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;

import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.network.observers.ProfileScoreObserver;
import in.co.cc.nsdk.network.observers.UpdateScoreObserver;
import in.co.cc.nsdk.utils.NLog;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class ScoreManager {

	private static ScoreManager mInstance;
	private Context mContext;

	/**
	 * A null context throws in DEBUG builds. Otherwise it only logs, leaving mContext null, and
	 * that null is later handed to ApiManager.getsInstance.
	 */
	public ScoreManager(Context context){
		if(context==null){
			if(NordedexConstants.DEBUG)
				throw new NullPointerException("Context is null");
			else
				NLog.e("Context is null");
		}else{
			// Keeps the application context, so the stored reference is not tied to one activity's
			// lifetime.
			mContext = context.getApplicationContext();
		}
	}

	/**
	 * Only the context from the first call is used; later contexts are ignored. The constructor is
	 * public, so separate instances can also be created.
	 */
	public synchronized static ScoreManager getsInstance(Context context){
		if(mInstance==null){
			mInstance = new ScoreManager(context);
		}
		return mInstance;
	}

	public void putProfileScore(JSONObject score, UpdateScoreObserver updateScoreObserver ,boolean allowCaching , int refId){
		ApiManager.getsInstance(mContext).putProfileScore(score, updateScoreObserver, allowCaching, refId);
	}

	public void getProfileScore(ProfileScoreObserver scoreObserver , boolean allowCaching ,int refId){
		ApiManager.getsInstance(mContext).getProfileScore(scoreObserver, allowCaching, refId);
	}

	public void putSessionScore( String sessionId , JSONObject ss
			,UpdateScoreObserver updateScoreObserver,
			boolean allowCaching , int refId){
		ApiManager.getsInstance(mContext).putSessionScore(sessionId, ss, updateScoreObserver, allowCaching, refId);
	}
}
