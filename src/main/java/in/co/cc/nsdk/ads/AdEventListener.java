/*
 * Callbacks that AdManager fans out to each added listener; onInitialized gets the init result and
 * the application id, passed as pubId.
 */
package in.co.cc.nsdk.ads;

/**
 * Events of the Tellalin ads that {@link AdManager} runs, as the AdMob adapters take them.
 */
public interface AdEventListener {
    void onInitialized(boolean isInitialized, String pubId);

    void onCustomEvent(String input, String output);

    void onAdClosed();

    void onAdShown();

    void onAdClicked();

    void onAdLoaded();

    void onAdRequested();

    void onError(String reason);

    void onAdRewarded();
}
