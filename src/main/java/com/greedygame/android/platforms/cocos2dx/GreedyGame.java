/*
 * Static bridge between a cocos2d-x game and GreedyGameAgent. The game calls setup with its
 * activity and GL surface, then init, then the path queries and float-unit methods, and agent
 * events come back through the two listener classes. Agent setup and view changes are posted to
 * the UI thread. Callbacks into the game are queued on the GL thread, or run inline when no
 * surface view is set, and are recorded in toldGame. Shared static flags gate the calls:
 * isInitialized is set once the agent is installed and isCampaignActive follows the agent's
 * availability events. A caught exception clears isInitialized and tells the game the campaign is
 * unavailable.
 */
package com.greedygame.android.platforms.cocos2dx;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.greedygame.android.adhead.FloatUnitLayout;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.agent.IActionListener;
import com.greedygame.android.agent.IAgentListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GreedyGame {

    static private String TAG = "GreedyGame";
    /**
     * Set true only at the end of init's UI-thread task, and cleared by setup and LogE. A call
     * made right after init returns can still see false until that task has run.
     */
    static private boolean isInitialized = false;
    /**
     * Both debug flags are read only inside init's UI task, so they take effect for a session only
     * if they are set before that task runs.
     */
    static private boolean isDebugLog = false;
    static private Context mContext = null;
    static private GLSurfaceView sGLSurfaceView = null;
    static private GreedyGameAgent ggAgent = null;
    static private FloatUnitLayout floatUnitLayout = null;
    static private boolean isDebugCampaign = false;
    /**
     * Set on the GL thread by onAvailable and cleared by onUnavailable and setup. The queries and
     * float-unit calls need it together with isInitialized.
     */
    static private boolean isCampaignActive = false;

    /**
     * Wrapper for logging with passed message
     *
     * @param message Error message to be logged
     * @param e       Error Exception to be debugged
     */
    static private void LogE(String message, Exception e) {
        Log.e(TAG, message, e);
        e.printStackTrace();

        //setting initizalized false because an exception occurred in the function aborting this session
        isInitialized = false;

        // The game hears onUnavailable by the same GL-thread path that the agent's own unavailable
        // event uses.
        GreedyGame.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onUnavailable();
            }
        });
    }

    static private void LogD(String message) {
        Log.d(TAG, message);
    }

    /**
     * Runs the given task on the OpenGL thread, or directly when no surface view is set
     */
    static private void runOnGLThread(Runnable runnable) {
        // queueEvent hands the task to the surface's render thread, where the game expects its
        // callbacks. Before setup provides a view, or if it passes null, the task runs on the
        // caller's thread.
        if (sGLSurfaceView != null) {
            sGLSurfaceView.queueEvent(runnable);
        } else {
            LogD("runOnGLThread sGLSurfaceView is null");
            runnable.run();
        }
    }


    public static void setup(Activity context, GLSurfaceView surfaceView) {

        try {
            LogD(TAG + "[13.0.0] CocosWrapper GreedyGame has started");

            // mContext must be an Activity, because every other method casts it. If init runs
            // before setup, the null cast throws, and LogE ends the session.
            mContext = context;
            sGLSurfaceView = surfaceView;
            // A new game activity starts a new session: init installs the agent for it again.
            isInitialized = false;
            isCampaignActive = false;

            //creating and adding the float unit layout to the activity

            floatUnitLayout = new FloatUnitLayout(mContext);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    ((Activity) mContext).addContentView(floatUnitLayout, params);
                }
            });


        } catch (Exception e) {
            LogE(TAG + "[13.0.1] CocosWrapper exception aborting this session", e);
        }
    }

    /**
     * Get an instance of GreedyGameAgent
     * Initialize Greedy Game Agent
     */
    public static void init() {

        try {
            // Once a session is initialized, further init calls only log. setup or a caught
            // exception clears the flag so that init can install the agent again.
            if (isInitialized) {
                LogD(TAG + "[13.0.2] CocosWrapper init : GreedyGame has been already initialized");
            } else {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listeners and debug flags are applied to the agent before
                        // onActivityResumed and init are called on it.
                        ggAgent = GreedyGameAgent.install((Activity) mContext,new GreedyListener());
                        ggAgent.gameEngine = "cocos2dx";
                        ggAgent.setActionListener(new ActionListener());
                        ggAgent.setDebugLog(isDebugLog);
                        ggAgent.setDebugCampaign((Activity) mContext, isDebugCampaign);
                        ggAgent.onActivityResumed((Activity) mContext);
                        ggAgent.init();
                        isInitialized = true;
                        LogD(TAG + "[13.0.3] CocosWrapper init completed");
                    }
                });
            }

        } catch (Exception e) {
            LogE(TAG + "[13.0.3] CocosWrapper exception init aborting this session", e);

        }
    }

    public static String getCampaignPath() {

        String path = null;

        try {

            // Returns null when the session is not initialized or no campaign is active. It also
            // returns null when the agent call throws, because path keeps its initial value.
            if (isInitialized && isCampaignActive) {

                path = ggAgent.getCampaignPath();

            } else {
                LogD(TAG + "[13.0.4] CocosWrapper getCampaignPath GreedyGame has been disabled manually");
            }
        } catch (Exception e) {
            LogE(TAG + "[13.0.4] CocosWrapper exception at getCampaignPath aborting this session", e);
        }

        return path;
    }


    public static void fetchFloatUnit(final String unit_id) {

        try {
            // The float-unit calls are posted to the UI thread because they change the layout
            // added in setup. When the gates fail, they only log.
            if (isInitialized && isCampaignActive) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        floatUnitLayout.fetchFloatUnit(unit_id);
                    }
                });
            } else {
                LogD(TAG + "[13.0.5] CocosWrapper fetchFloatUnit GreedyGame has not been initialized ID: "+unit_id);
            }
        } catch (Exception e) {
            LogE(TAG + "[13.0.5] CocosWrapper fetchFloatUnit exception aborting this session", e);
        }
    }

    public static void showEngagementWindow(final String unitId) {
        // Unlike the other float-unit calls this one has no try block, so an exception raised
        // while posting reaches the caller instead of going through LogE.
        if (isInitialized && isCampaignActive) {
            LogD(TAG + "[13.0.6] CocosWrapper showEngagementWindow called from wrapper ");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    floatUnitLayout.showEngagementWindow(unitId);
                }
            });

        }  else {
            LogD(TAG + "[13.0.6] CocosWrapper showEngagementWindow GreedyGame not initialized");
        }
    }

    /**
     * These three path lookups run on the calling thread without a try block, so an agent
     * exception reaches the caller and does not end the session. Each returns null when the gates
     * fail.
     */
    public static String getNativeUnitPathById(String unitId){

        String path = null;

        if (isInitialized && isCampaignActive) {
            LogD(TAG + "[13.0.7] CocosWrapper getActiveUnitPathById");
            path = ggAgent.getNativeUnitPathById(unitId);

        }  else {
            LogD(TAG + "[13.0.6] CocosWrapper getNativeUnitPathById GreedyGame not initialized");
        }
        return path;
    }

    public static String getNativeUnitPathByName(String unitName){
        String path = null;

        if (isInitialized && isCampaignActive) {
            LogD(TAG + "[13.0.8] CocosWrapper getActiveUnitByName");
            path = ggAgent.getNativeUnitPathByName(unitName);

        }  else {
            LogD(TAG + "[13.0.6] CocosWrapper getNativeUnitPathByName GreedyGame not initialized");
        }
        return path;
    }

    public static String getFloatUnitPathById(String unitId){
        String path = null;

        if (isInitialized && isCampaignActive) {
            LogD(TAG + "[13.0.8] CocosWrapper getActiveUnitById");
            path = ggAgent.getFloatUnitPathById(unitId);

        }  else {
            LogD(TAG + "[13.0.6] CocosWrapper getFloatUnitPathByID GreedyGame not initialized");
        }
        return path;
    }

    public static void removeAllFloatUnits() {
        try {
            if (isInitialized && isCampaignActive) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        floatUnitLayout.removeCurrentFloatUnit();
                    }
                });
            } else {
                LogD(TAG + "[13.0.9] CocosWrapper removeAllFloatUnits GreedyGame has not been initialized");
            }
        } catch (Exception e) {
            LogE(TAG + "[13.0.9] CocosWrapper exception aborting this session", e);
        }
    }

    /**
     * unitId is only used in the log branch: this removes whichever float unit is current, as
     * removeAllFloatUnits does.
     */
    public static void removeFloatUnit(String unitId) {
        try {
            if (isInitialized && isCampaignActive) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        floatUnitLayout.removeCurrentFloatUnit();
                    }
                });
            } else {
                LogD(TAG + "[13.0.13] CocosWrapper removeFloatUnit GreedyGame has been disabled manually");
            }
        } catch (Exception e) {
            LogE(TAG + "[13.0.13] CocosWrapper removeFloatUnit exception aborting this session", e);
        }
    }

    public static void setDebugLog(boolean debug) {
        isDebugLog = debug;
        LogD(TAG + "[13.0.10] CocosWrapper GreedyGame debug logs turned " + debug + " from cocos wrapper");
    }


    public static void setDebugCampaign(boolean debug) {
        try {
            isDebugCampaign = debug;
            LogD(TAG + "[13.0.11] CocosWrapper GreedyGame debug campaign turned " + debug + " from cocos wrapper");
        } catch (Exception e) {
            LogE(TAG + "[13.0.11] CocosWrapper exception setDebugCampaign aborting this session", e);
        }
    }

    public static void forcedExit (){
        // Needs only isInitialized, not an active campaign, so it still reaches the agent after
        // onUnavailable. It leaves isInitialized as it was.
        if (!isInitialized) {
            LogD(TAG + "[13.0.11] CocosWrapper forcedExit GreedyGame has not been initialized");
        } else {
            try {
                ggAgent.forcedExit((Activity)mContext);
                LogD(TAG + "[13.0.12] CocosWrapper forcedExit inside wrapper called.");
            } catch (Exception e) {
                LogE(TAG + "[13.0.12] Aborting this session error in forcedExit", e);
            }
        }
    }

    /** GreedyGame Listener class */
    private static class GreedyListener implements IAgentListener {

        @Override
        public void onAvailable() {
            GreedyGame.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Set before the native callback, so native code running inside onAvailable
                    // already sees the campaign as active.
                    isCampaignActive = true;
                    GreedyGame.onAvailable();
                }
            });
        }

        @Override
        public void onUnavailable() {
            GreedyGame.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GreedyGame.onUnavailable();
                }
            });
            // The flag is cleared on the calling thread after the task is queued. Depending on
            // when the GL thread runs the task, the game's onUnavailable may see either value.
            isCampaignActive = false;
        }

        @Override
        public void onProgress(final int progress) {
            GreedyGame.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GreedyGame.onProgress(progress);
                }
            });
        }

        @Override
        public void onPermissionsUnavailable(final ArrayList<String> missingPermissions) {

            LogD(missingPermissions.toString());
            GreedyGame.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Names are joined with a trailing comma: for example CAMERA and STORAGE
                    // become "CAMERA,STORAGE,", and an empty list gives an empty string.
                    String permissionString = "";
                    for (String missingPermission: missingPermissions){
                        permissionString += missingPermission + ",";
                    }

                    GreedyGame.onPermissionsUnavailable(permissionString);
                }
            });
        }
    }

    /** Action Listener class */
    private static class ActionListener implements IActionListener {
        @Override
        public boolean onActionPerformed(String name, String unitId) {
            GreedyGame.onActionPerformed(name, unitId);
            return false;
        }
    }

    /**
     * The game's callbacks. The engine stand-in has no native side, so what the game is told is
     * kept in toldGame, in order, and logged.
     */
    public static final List<String> toldGame = Collections.synchronizedList(new ArrayList<String>());

    /**
     * toldGame is a synchronized list because entries arrive from the GL thread or, with no
     * surface view, from whatever thread raised the event. Code that iterates it must hold the
     * list's lock, as with any Collections.synchronizedList.
     */
    private static void tellGame(String what) {
        Log.i(TAG, "game <- " + what);
        toldGame.add(what);
    }

    public static void onAvailable() {
        tellGame("onAvailable");
    }

    public static void onUnavailable() {
        tellGame("onUnavailable");
    }

    public static void onProgress(int progress) {
        tellGame("onProgress " + progress);
    }

    public static void onPermissionsUnavailable(String missingPermissions) {
        tellGame("onPermissionsUnavailable " + missingPermissions);
    }

    public static void onActionPerformed(String actionType, String data) {
        tellGame("onActionPerformed " + actionType + " " + data);
    }

}
