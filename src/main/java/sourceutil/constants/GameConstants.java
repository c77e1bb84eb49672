/*
 * Holds the header and field names used for app authentication and token exchange. They are
 * grouped under Auth as compile-time constants that need no instance.
 */
package sourceutil.constants;

public class GameConstants {

    public class Auth {
        public static final String AUTHORIZATION = "Authorization";
        public static final String NORDEDEX_ID = "nordedex_id";
        public static final String NORDEDEX_SECRET = "x-nordedex-app-secret-key";
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String ACCESS_TOKEN = "access_token";
    }




}
