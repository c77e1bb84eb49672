package in.co.cc.nsdk.managers;

import android.content.Context;

import in.co.cc.nsdk.model.app.AppModel;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps one AppModel in memory and writes it to preferences as JSON after each change. The field
 * starts null, so stored data is read the first time the model is needed.
 */
public class AppManager {

    /* Managers manage Models */
    AppModel appModel;
    private Context mContext;

    private static AppManager mInstance;

    public AppManager(Context mContext) {
        if (mContext == null)
            throw new NullPointerException("Context is null");
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * Synchronized, so only one instance is created for the application whose context is given.
     */
    public static synchronized AppManager getsInstance(Context mContext) {
        if (mInstance == null || (mContext != null && mInstance.mContext != mContext.getApplicationContext())) {
            mInstance = new AppManager(mContext);
        }
        // Runs on every call, so appModel is non-null whenever an instance is handed out.
        mInstance.getValidApp();
        return mInstance;
    }


    public AppModel getValidApp() {
        try {
            // This is true while appModel is still null. A freshly built manager reads
            // preferences here.
            if (appModel == null) { //already restored from where it belongs, may be
                String appString = PreferenceUtils.getApp(mContext);
                if (appString != null) {
                    appModel = new AppModel(new JSONObject(appString));
                }
            }
        } catch (Throwable t) {
            NLog.e("Unable to restore AppDetails");
        }
        if (appModel == null)
            appModel = new AppModel();
        return appModel;
    }


    /**
     * Same restore as getValidApp but with no empty-model fallback, so this can return null.
     */
    private AppModel getApp() {
        try {
            if (appModel == null) {
                String appString = PreferenceUtils.getApp(mContext);
                if (appString != null) {
                    appModel = new AppModel(new JSONObject(appString));
                }
            }
        } catch (Throwable t) {
            NLog.e("Unable to restore AppDetails");
        }

        return appModel;

    }

    /**
     * A null argument is ignored, so neither the cached model nor preferences change.
     */
    public void updateApp(final AppModel appModel) {
        if (appModel == null)
            return;

        this.appModel = appModel;
        // Overwrite cached app data
        PreferenceUtils.updateApp(mContext,this.appModel.toJsonString());
    }

    /**
     * Assumes appModel is non-null. This holds once getsInstance has run getValidApp.
     */
    public void updateVersion(String to) {
        appModel.version = to;
        PreferenceUtils.updateApp(mContext,this.appModel.toJsonString());
    }

    public void clearAdditionalParam() {
        appModel.additionalAttributes = null;
        PreferenceUtils.updateApp(mContext,this.appModel.toJsonString());
    }

    public void updateAdditionalParams(HashMap<String, String> hashMap) {
        // Returns early only on an empty map. A null map still reaches the setter, unlike in
        // UserManager.
        if(hashMap!=null && hashMap.isEmpty())
            return;
        appModel.setAdditionalAttributesFromHashMap(hashMap);
        PreferenceUtils.updateApp(mContext, appModel.toJsonString());
    }

    public void updateAppName(String to) {
        appModel.name = to;
        PreferenceUtils.updateApp(mContext, appModel.toJsonString());
    }

    public String getAppName() {
        appModel = getApp();
        return (appModel != null ? appModel.name : null);
    }

    public String getAppVersion() {
        appModel = getApp();
        return (appModel != null ? appModel.version : null);
    }

    public String getCreatedOnTime() {
        appModel = getApp();
        return (appModel != null ? appModel.createdOn : null);
    }

    public String getUpdatedOnTime() {
        appModel = getApp();
        return (appModel != null ? appModel.updatedOn : null);
    }


}
