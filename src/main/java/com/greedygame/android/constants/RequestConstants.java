/*
 * Collects the string keys for request payloads and headers, retry settings, and the server
 * endpoints. Many of the metadata keys also serve as the keys of the DeviceConstants map. Endpoint
 * URLs are built at call time from a base address that can be replaced at runtime, plus the game
 * profile ID, plus the API name. EventType and API turn into their wire strings through toString.
 */
package com.greedygame.android.constants;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.utilities.StringUtils;

public class RequestConstants {
    //debugging
    public static final String USER_PROPERTY = "http.useragent";
    public static final String PROPERTY = "http.agent";
    // generic
    public static final String BUNDLE = "bundle";
    public static final String ACTIVITY = "activity";
    public static final String IS_DEBUG = "1";
    public static final String API_BASE = "https://api.sdkhost.example/v1.6";
    public static final long THEME_EXPIRY_DEFAULT = 7889238000L;
    public static final String GAME_ID = "game_id";
    public static final String UNIT_ID = "unit_id";
    public static final String THEME_ID = "theme_id";
    // headers
    public static final String ACCEPT = "Accept";
    public static final String CONTENT_TYPE = "Content-type";
    public static final String CONTENT_VALUE = "application/json; charset=utf-8";
    //volley incremental backoff
    public static final int VOLLEY_REQ_EXPIRY_MS = 30000;
    /**
     * Shared network retry tuning: a request expiry in milliseconds, a backoff multiplier and a
     * retry count.
     */
    public static final float VOLLEY_INCREMENT_FACTOR = 1.2f;
    public static final int VOLLEY_RETRY_ATTEMPTS = 0;
    // Payload
    public static final String PAYLOAD = "payload";
    //metadata section
    public static final String ADVERTISER_ID = "advid";
    public static final String ANDROID_ID = "ai";
    public static final String UUID = "uuid";
    public static final String EMAIL = "email";
    public static final String DEVICE_ID = "deviceid";
    public static final String DEVICE_MODEL = "model";
    public static final String DEVICE_OS = "os";
    public static final String SCREEN_DENSITY = "d";
    public static final String DEATHSTAR_VERSION_NAME = "ds_version";
    public static final String DEBUG = "debug";
    public static final String GAME_ENGINE = "game_engine";

    public static final String TIMESTAMP = "ts";

    //Custom Deathstar constants
    public static final String LATITUDE_LONGITUDE = "ll";
    public static final String LOCATION_ACCURACY = "lla";
    public static final String CARRIER_NAME = "carrier";
    public static final String MCC = "mcc";
    public static final String DEVICE_RES = "screen";
    public static final String APP_VERSION = "appv";
    public static final String AI5 = "ai5";
    public static final String IPV4 = "ipv4";
    public static final String CONNECTION_TYPE = "ct";
    public static final String CONNECTION_ON_ROAM = "cr";
    public static final String CONNECTION_NAME = "netn";
    public static final String SDK_N = "sdkn";
    public static final String SDK_V = "sdkv";

    public static final String REQUEST_RETRY_PARAM = "retry";
    public static final int REQUEST_RETRY_DEFAULT = 10;
    /**
     * Starts as API_BASE. setApiBase replaces it for every getURL call made afterwards.
     */
    public static String mApiBase = API_BASE;


    /**
     * Constants are read statically, so no enclosing RequestConstants instance is ever needed.
     */
    public class Params {
        public static final String EVENT = "event";
        public static final String TRACK_EVENT = "track_event";
        public static final String TIME = "time";
    }

    public class AdConstants {
        public static final String CREATIVE = "creative";
        public static final String deliveryEndPoint = "delivery";
        public static final String PATH = "path";
        public static final String CHECKSUM = "checksum";
        public static final String LOCALPATH = "localpath";
    }

    public static void setApiBase(String apiBase) {
        mApiBase = apiBase;
    }

    public static String getApiBase() {
        return mApiBase;
    }

    public enum EventType {
        GGINIT("gginit"),
        GGSTART("ggstart"),
        GGSTOP("ggstop"),
        GG_ADOPEN("gg_adopen"),
        HIT("hit"),
        GG_ADCLOSE("gg_adclose"),
        GG_ADINIT("gg_adinit"),
        GG_CACHED("gg_cached"),
        GG_DOWNLOADED("gg_downloaded"),
        GG_ADCLICK("gg_adclick"),
        /**
         * The constant name differs from the wire string it sends, "referrer".
         */
        GG_REFFERER("referrer"),
        BEACON_SESSION("beacon_session"),
        DEATHSTAR("deathstar"),
        CUSTOM("custom"),
        FLOAT("float"),
        BEACON_EXPIRED_EVENT("beacon_expired"),
        TRACKER("tracker"),
        REDIRECT("redirect");

        private final String value;

        EventType(String value) {
            this.value = value;
        }

        /**
         * Returns the wire string, so an event reads "gg_adopen" and not "GG_ADOPEN" wherever it
         * is turned into text.
         */
        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum API {
        INIT("init"),
        EVENTS("events"),
        HIT("hit"),
        DEATHSTAR("deathstar"),
        BEACON("beacon"),
        DELIVERY("delivery"),
        FLOAT("float");

        private final String value;

        API(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Joins the current base, the game profile ID and this endpoint's name with slashes. For a
         * profile ID "p1", INIT gives getApiBase() + "/p1/init". Returns null if there is no agent
         * instance or the profile ID is null or empty.
         */
        public String getURL() {
            String res = null;
            GreedyGameAgent agent = GreedyGameAgent.getInstance();
            if (agent != null) {
                String gameProfile = agent.getGameProfileId();
                if (!StringUtils.isNullOrEmpty(gameProfile)) {
                    res = getApiBase() + "/" + gameProfile + "/" + this.value;
                }
            }

            return res;
        }
    }

    public enum BeaconState {
        INITIALISED,
        RUNNING,
        PAUSED,
        CANCELLED,
        EXPIRED,
        COMPLETE
    }
}
