/*
 * Keeps one lazily created instance that wraps a GameWallImpl and forwards the host activity's
 * lifecycle events to it. A key must be set through enable before onCreate, or no wall is built.
 * Until a wall exists, every forwarding method does nothing.
 */
package in.co.cc.nsdk.ad.bee7;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bee7.gamewall.GameWallImpl;
import com.bee7.gamewall.interfaces.Bee7GameWallManager;

import in.co.cc.nsdk.utils.NLog;

public class Bee7Manager{
	private GameWallImpl mGameWall ;
	private static Bee7Manager sInstance;
	private String key = null;

	public static Bee7Manager getInstance(){
		if(sInstance==null){
			sInstance = new Bee7Manager();
		}
		return sInstance;
	}

	public void onCreate(Activity act,Bee7GameWallManager bw){

		// Both a non-null activity and a non-empty key are required. Right after the wall is
		// built, the launching intent is checked for claim data.
		if(act!=null && !TextUtils.isEmpty(key)){
			mGameWall = new GameWallImpl(act, bw,key);
			mGameWall.checkForClaimData(act.getIntent());
		}else {
			NLog.e("Bee7Manager onCreate failed");
		}
	}
	public GameWallImpl getGameWall(){
		return mGameWall;
	}

	public void onNewIntent(Intent in){
		if(getGameWall()!=null)
			getGameWall().checkForClaimData(in);
	}

	public void onResume(){
		if(getGameWall()!=null)
			getGameWall().resume();
	}

	public void onPause(){
		if(getGameWall()!=null)
			getGameWall().pause();
	}
	public void onDestroy(){
		if(getGameWall()!=null)
			getGameWall().destroy();
	}
	/**
	 * Returns the negation of the wall's own result, and true when no wall exists.
	 */
	public boolean onBackPressed(){
		if(getGameWall()!=null)
			return !getGameWall().onBackPressed();
		else
			return true;
	}

	public void onConfigurationChanged(){
		if(getGameWall()!=null)
			getGameWall().updateView();
	}

	public void showGameWall(Activity act){
		if(getGameWall()!=null){
			getGameWall().show(act);
		}

	}
	public void enable(String key){
		this.key = key;
	}
	/**
	 * Clears only the key; a wall that was already built stays in place and keeps receiving calls.
	 */
	public void disable(){
		key = null;
	}
	/**
	 * Checks only for null, so an empty key counts as enabled even though onCreate rejects it.
	 */
	public boolean isEnabled(){
		return key!=null;
	}
}
