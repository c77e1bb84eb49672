/*
 * A field-only holder whose retry fields default to "false" and "0" when left unset.
 */
package in.co.cc.nsdk.model.appconfig;

/**
 * One ad placement of the app config: its unit id and, for videos, the retry setting after a
 * failed cache ("true"/"false" and the delay in seconds).
 */
public class AdMeta {
    public String id;
    public String didFailedToCache = "false";
    public String cacheSecDelay = "0";
}
