/*
 * A lazily created singleton that holds one boolean. It stays false until enable(true) is called,
 * and getEnable returns whatever enable last set.
 */
package in.co.cc.nsdk.modules.house_ads;

/**
 * The app config's switch for house ads (the game's own promotions shown when no network ad is
 * ready); the ad managers check it before showing one.
 */
public class HouseAdsManager {
    private static HouseAdsManager sInstance;
    private boolean enable = false;

    public static HouseAdsManager getInstance() {
        if (sInstance == null)
            sInstance = new HouseAdsManager();
        return sInstance;
    }

    public void enable(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return enable;
    }
}
