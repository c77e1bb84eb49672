/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): holds the delegates the app set.
 */
package com.app.pokktsdk.delegates;

import android.content.Context;

public class DelegateManager {
    private static AdDelegate adDelegate;
    private static BannerDelegate bannerDelegate;
    private static PokktInitDelegate initDelegate;
    private static OfferwallDelegate offerwallDelegate;

    public static AdDelegate getAdDelegate() { return adDelegate; }
    public static void setAdDelegate(AdDelegate delegate) { adDelegate = delegate; }
    public static BannerDelegate getBannerDelegate() { return bannerDelegate; }
    public static void setBannerDelegate(BannerDelegate delegate) { bannerDelegate = delegate; }
    public static PokktInitDelegate getInitDelegate() { return initDelegate; }
    public static void setInitDelegate(PokktInitDelegate delegate) { initDelegate = delegate; }

    public static OfferwallDelegate getOfferwallDelegate(Context context) { return offerwallDelegate; }
    public static void setOfferwallDelegate(OfferwallDelegate delegate) { offerwallDelegate = delegate; }
}
