/*
 * Lazily created singleton whose init stores only the activity; the listener passed to init is not
 * kept. isVideoAvailable, cache and show each first call isInitialized. isVideoAvailable returns
 * false on both paths.
 */
package in.co.cc.nsdk.ad.videoad;

import android.app.Activity;
import android.util.Log;

import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.utils.NLog;

public class VideoAdManager {
	private static VideoAdManager sInstance;
	private Activity mContext;
	private final int P_SIZE = 3;

	private VideoAdManager(){
	}


	public static VideoAdManager getInstance(){
		if(sInstance==null){
			sInstance = new VideoAdManager();
		}
		return sInstance;
	}
	public void init(Activity context,final VideoAdCallBack listener){

		mContext = context;
		Log.d("VMAX", "===== init NSDK");
	}

	public boolean isVideoAvailable(){
		if(!isInitialized())
			return false;
		return false;
	}

	public void cache(){
		if(!isInitialized())
			return;

	}

	public void show(){
		if(!isInitialized())
			return;
	}

	private void incrementProviderIndex(){

	}

	/**
	 * True only once init has stored a non-null activity. When false, DEBUG builds throw
	 * IllegalStateException, and other builds log an error and return false.
	 */
	private boolean isInitialized(){
		boolean bInit = sInstance!=null && mContext!=null;
		if(!bInit)
			if(NordedexConstants.DEBUG)
				throw new IllegalStateException("Video ad not initialized");
			else
				NLog.e("Video ad initialized");
		return bInit;
	}
}
