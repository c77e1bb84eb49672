/*
 * Bridges a Unity game to the GreedyGame agent. init takes the current Unity activity, installs
 * the agent with two listeners, attaches a float-unit layout to the activity's content view on the
 * UI thread, applies the debug flags and starts the agent. Agent callbacks are forwarded to the
 * named Unity game object via UnitySendMessage, and they set or clear isCampaignActive. Every path
 * getter and float-unit call does nothing useful until init has succeeded and the agent has
 * reported availability. Because the debug flags are static and read inside init, setDebugLog and
 * setDebugCampaign must be called before init to reach the agent.
 */
package com.greedygame.android.platforms.unity;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.greedygame.android.adhead.FloatUnitLayout;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.agent.IActionListener;
import com.greedygame.android.agent.IAgentListener;
import com.greedygame.android.logger.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Iterator;

public class GreedyGame {

    protected static String TAG = "GreedyGame";
    /**
     * Static, so every wrapper instance shares the agent that the most recent successful install
     * stored.
     */
    private static GreedyGameAgent ggAgent = null;
    private Activity unityActivity = null;
    /**
     * Both flags are static and are written by the setters below; the agent reads them only during
     * init.
     */
    private static boolean isDebugLog = false, isDebugCampaign = false;
    private FloatUnitLayout ggFloat = null;
    private String gameObjectName;
	private boolean isInitCalled = false;
    private boolean isCampaignActive = false;

    /**
     * The exception is dereferenced for printStackTrace, so passing null throws a
     * NullPointerException.
     */
    protected static void LogE(String message, Exception e) {
        Log.e(TAG, message, e);
        e.printStackTrace();
    }
    protected static void LogD(String message) {
        if (isDebugLog) {
            Log.d(TAG, message);
        }
    }
 
    public void init(String gameObjectName, boolean isDebugCampaignTrue) {

        // A repeat call only logs; it does not reinstall the agent or add a second layout.
        if(!isInitCalled){
            try{
                 // All later runOnUiThread posts and the addContentView call use this captured
                 // activity.
                 unityActivity = UnityPlayer.currentActivity;
                this.gameObjectName = gameObjectName;            
                ggAgent = GreedyGameAgent.install(unityActivity, new GreedyListener());
                ggFloat = new FloatUnitLayout(unityActivity);
                ggAgent.gameEngine = "unity";
                ggAgent.setActionListener(new ActionListener());

				// Android requires view-hierarchy changes on the UI thread. This is only posted,
				// so the layout may be attached after init has returned.
				unityActivity.runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
			            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			                    FrameLayout.LayoutParams.WRAP_CONTENT,
			                    FrameLayout.LayoutParams.WRAP_CONTENT);
			            unityActivity.addContentView(ggFloat, params);
			        }
				});

                Logger.getLogger().i("[17.0.0] Agent version = " + ggAgent.getVersion());

                // Applies the static flag as it stands now; later setDebugLog calls do not reach
                // the agent.
                ggAgent.setDebugLog(isDebugLog);

                // The per-call flag also forces agent debug logging on, overriding the value set
                // just above.
                if (isDebugCampaignTrue) {
                     ggAgent.isDebugCampaign = true;
                     ggAgent.setDebugLog(true);
               }
                // This is the static flag from setDebugCampaign, separate from the init parameter.
                if(isDebugCampaign) {
                    ggAgent.setDebugCampaign(unityActivity, isDebugCampaign);
                }  
                ggAgent.onActivityResumed(unityActivity);
                ggAgent.init();

                // Set only after every step succeeds, so an exception leaves it false and a later
                // init call runs the whole sequence again.
                isInitCalled = true;
            }catch (Exception e){
                Logger.getLogger().e("[17.0.2] Unity wrapper exception in init",e);
            }
        }else{
        	Logger.getLogger().i("[17.0.12] Init already called not calling again from unity wrapper");
    	}
    }

    /**
     * Returns null before init, while no campaign is available, or if the agent throws. Otherwise
     * it passes the agent's path through unchanged.
     */
    public String getCampaignPath() {
        try{
        	if(isInitCalled && isCampaignActive){
            	return ggAgent.getCampaignPath();
        	} else {
                return null;
            }
        }catch (Exception e){
            Logger.getLogger().e("[17.0.3] Unity wrapper exception at get campaign path",e);
            return null;
        }
    }
    
    public void fetchFloatUnit(final String unit_id) {
    	// When the wrapper is not ready the call is silently dropped; unit_id is final so the
    	// posted Runnable can capture it.
    	if(isInitCalled && isCampaignActive){
			unityActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			        try{
			        	ggFloat.fetchFloatUnit(unit_id);
	        	}catch (Exception e){
	        		Logger.getLogger().e("[17.0.4] Unity wrapper exception at fetchFloatUnit ",e);
	        	}
	        }
	    });
    	}
    }

    public void removeCurrentFloatUnit() {
    	if(isInitCalled && isCampaignActive){
	        unityActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	try
	            	{
	                	ggFloat.removeCurrentFloatUnit();
	            	}catch (Exception e){
	        			Logger.getLogger().e("[17.0.5] Unity wrapper exception at removeCurrentFloatUnit ",e);
	        		}
	            }
	        });
    	}
    }
    
    public void showEngagementWindow(final String unit_id) {
    	if(isInitCalled && isCampaignActive){
			unityActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			        try{
						ggFloat.showEngagementWindow(unit_id);
                    }
                    catch (Exception e){
                        Logger.getLogger().e("[17.0.11] Unity wrapper exception at showEngagementWindow",e);
                    }
                }
            });
        }
    }
    /**
     * Same guard and result as getCampaignPath, with a different log tag.
     */
    public String campaignPath() {
        try{
        	if(isInitCalled && isCampaignActive){  
                return ggAgent.getCampaignPath();
        	}else{
                return null;
            }
        }catch (Exception e){
            Logger.getLogger().e("[17.0.6] Unity wrapper exception at campaignPath ",e);
            return null;
        }
    }
    
    /**
     * Takes effect only at the next successful init, because the flag is read only inside init.
     */
    public void setDebugCampaign(boolean isDebugCampaignTrue) {
        try{
            isDebugCampaign = isDebugCampaignTrue;
        }catch (Exception e){
        	Logger.getLogger().e("[17.0.9] Unity wrapper exception at setDebugCampaign ",e);
        }
    }

    /**
     * LogD picks this up at once, but the agent only sees it when init runs.
     */
    public void setDebugLog(boolean isDebugLogTrue) {
        try{
            isDebugLog = isDebugLogTrue;
        } catch (Exception e){
        	Logger.getLogger().e("[17.0.10] Unity wrapper exception at setDebugLog ",e);
        }
    }

	public String getNativeUnitPathById(String unitId) {
        try{
        	if(isInitCalled && isCampaignActive){
                return ggAgent.getNativeUnitPathById(unitId);
        		}else{
                return null;
            }
        }catch (Exception e){
            Logger.getLogger().e("[17.0.11] Unity wrapper exception at getNativeUnitPathById",e);
            return null;
        }
    }
	
	public String getFloatUnitPathById(String unitId) {
        try{
        	if(isInitCalled && isCampaignActive){
                return ggAgent.getFloatUnitPathById(unitId);
            }else{
                return null;
            }
        }catch (Exception e){
            Logger.getLogger().e("[17.0.11] Unity wrapper exception at floatUnitPathById fetching float unit path",e);
            return null;
        }
    }
	
    /**
     * Runs on whatever thread the agent invokes it from; every callback addresses the game object
     * name stored by init.
     */
    private class GreedyListener implements IAgentListener{

        @Override
        public void onAvailable() {
            // The flag is set before Unity is messaged, so a handler that calls straight back
            // into this class already sees the campaign as active.
            isCampaignActive = true;
            UnityPlayer.UnitySendMessage(gameObjectName, "GG_onAvailable", "");
        }

        @Override
        public void onUnavailable() {
            UnityPlayer.UnitySendMessage(gameObjectName, "GG_onUnavailable", "");
            // After this, path getters return null and float calls are ignored until onAvailable
            // fires again.
            isCampaignActive = false;
        }

        @Override
        public void onProgress(int progress) {
            // The progress value goes out as a decimal string, e.g. 42 becomes "42".
            UnityPlayer.UnitySendMessage(gameObjectName, "GG_onProgress", Integer.toString(progress));
        }

        @Override
        public void onPermissionsUnavailable(ArrayList<String> permArray) {
            // Sends the missing permissions as a comma-separated list
            Iterator<String> iterator = permArray.iterator();
            // Each entry gets a trailing comma, e.g. ["A","B"] gives "A,B,", and an empty list
            // sends "".
            String perms = "";
            while(iterator.hasNext()){
                perms += iterator.next() + ",";
            }

            UnityPlayer.UnitySendMessage(gameObjectName, "GG_onPermissionsUnavailable", perms);
        }
    }

    private class ActionListener implements IActionListener{

        @Override
        public boolean onActionPerformed(String action, String floatUnit) {
            Logger.getLogger().i("onActionPerformed with floatUnit = " + floatUnit + ", action = " + action);
            // The payload is floatUnit, then action, joined by a comma, e.g. "u1" and "click" give
            // "u1,click". Every call returns false.
            UnityPlayer.UnitySendMessage(gameObjectName, "GG_onActionPerformed", floatUnit + "," + action);
            return false;
        }
    }
}
