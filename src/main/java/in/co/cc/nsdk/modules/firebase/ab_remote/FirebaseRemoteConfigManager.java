package in.co.cc.nsdk.modules.firebase.ab_remote;

import in.co.cc.nsdk.utils.NLog;

/**
 * Lazily created singleton; fetch and lookup methods return fixed results and never contact Remote
 * Config.
 */
public class FirebaseRemoteConfigManager
{
    private static String TAG = "FirebaseRemoteConfigManager";
    public static FirebaseRemoteConfigManager sInstance;
    private Long fetchIntervalMS = 20L;

    /**
     * getting the instance only if required.
     *
     * @return instance to the class
     */

    public static FirebaseRemoteConfigManager getInstance() {
        // Unsynchronized check-then-create; concurrent first calls can build two instances.
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfigManager();
        }
        return sInstance;
    }

    /**
     * Stores the minimum fetch interval in milliseconds.
     *
     * @param interval Minimum fetch interval between two consecutive Fetching response
     */
    public void initRemoteConfig(Long interval)
    {
        try
        {
            // Accepts null, which replaces the 20 ms default.
            fetchIntervalMS = interval;
            NLog.e("**********************FirebaseRemoteConfigManager init Called*********************");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No configuration is fetched; the observer is told the value held for the key.
     *
     * @param key           Unique key contains in Remote Config.
     * @param eFetchObserver Callback for the fetch result.
     */
    public void fetchConfig(final String key, final FirebaseABTestingObserver eFetchObserver)
    {
        NLog.e("**********************FirebaseRemoteConfigManager fetchConfig Called*********************");
        eFetchObserver.onConfigFetchSuccessful(getFetchedValue(key));
    }

    /**
     * Always returns an empty string whatever the key.
     */
    private String getFetchedValue(final String key) throws NullPointerException
    {
        return "";
    }
    /**
     * Always returns an empty string.
     */

    public String getFirebaseInstanceIdService()
    {
        return "";
    }
}
