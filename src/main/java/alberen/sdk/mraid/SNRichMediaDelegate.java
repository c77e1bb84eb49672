package alberen.sdk.mraid;

/**
 * Groups the callback contracts a DisplaySNRichMediaAd reports through; each nested interface is
 * separate so a host implements only the events it needs.
 */
public interface SNRichMediaDelegate {

    interface RichMediaListener {
        /**
         * The rich media has been expanded.
         */
        void onExpanded(DisplaySNRichMediaAd ad);
    }

    interface RequestListener {
        /**
         * Received an ad.
         * @param richMediaAd The rich media ad instance that received an ad
         */
        void onReceivedAd(DisplaySNRichMediaAd richMediaAd);
    }

    /**
     * The boolean result is the listener's answer for the message; its meaning is decided by the
     * caller.
     */
    interface LogListener {
        /**
         * Log an SDK message.
         * @param text The message text
         * @param level The error level associated with this message
         */
        boolean onLogEvent(DisplaySNRichMediaAd ad, String text, DisplaySNRichMediaAd.LogLevel level);
    }

    /**
     * Methods return a boxed Boolean rather than boolean, so implementations may return null as
     * well as true or false; callers must not unbox the result without a null check.
     */
    interface FeatureSupportHandler {
        /**
         * return the allowed result for the feature
         * @param richMediaAd The rich media ad instance that calls this method
         */
        Boolean shouldSupportStorePicture(DisplaySNRichMediaAd richMediaAd);

        /**
         * return the allowed result for the feature
         * @param richMediaAd The rich media ad instance that calls this method
         */
        Boolean shouldSupportSMS(DisplaySNRichMediaAd richMediaAd);

        /**
         * return the allowed result for the feature
         * @param richMediaAd The rich media ad instance that calls this method
         */
        Boolean shouldSupportPhone(DisplaySNRichMediaAd richMediaAd);

        /**
         * return the allowed result for the feature
         * @param richMediaAd The rich media ad instance that calls this method
         */
        Boolean shouldSupportCalendar(DisplaySNRichMediaAd richMediaAd);

    }
}
