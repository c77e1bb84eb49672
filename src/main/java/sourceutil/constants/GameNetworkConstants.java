/*
 * Defines the server addresses, the catalogue of named request endpoints and a small set of
 * client-side error codes. Each URL constant pairs an id, always equal to its own constant name,
 * with either a path that has no host or a full external address. Paths may hold numbered markers
 * such as $1, or end in a slash, where a caller must insert a value before sending. Several
 * constants share one path, so the id, not the path, tells those requests apart.
 */
package sourceutil.constants;

public class GameNetworkConstants {
    /**
     * The relative paths in URL carry no host, so they only form a full address once joined to a
     * base such as this one. It is not final, so code can point it elsewhere at runtime.
     */
    public static String BASE_URL = "https://prdgw.gameservice.example/api/v1";
    /**
     * Ends in a query separator, so parameters can be appended directly as key=value pairs joined
     * with ampersands.
     */
    public static String INSTALL_REFERRER_BASE_URL="https://install-tracking.example/ContentAPI/App.asmx/AppInstallTracking?";
    /**
     * Error codes.
     */
    public enum ErrorCodes{

        /**
         * Plain constants with no attached values; ordinal() follows declaration order, so
         * reordering changes those numbers.
         */
        PARAM_ERROR,

        ADVERTISEMENT_ID_NOT_FETHED,

        PARSE_ERROR,

        UNABLE_TO_GET_GCM_TOKEN;

        /**
         * Empty constructor that sets no state and behaves like the implicit one.
         */
        ErrorCodes(){

        }
    }
    /**
     * Each constant hands its id and url to the constructor, and getId and getUrl are the
     * accessors that read them back.
     */
    public enum URL{

        AUTH_CREATE(
                "AUTH_CREATE",
                "/users"),
        AUTH_LOGIN(
                "AUTH_LOGIN",
                "/auth/login"),
        GET_USER_PROFILE(
                "GET_USER_PROFILE",
                "/users/_self"),
        /**
         * Shares its path with GET_USER_PROFILE, so only the id separates the two requests.
         */
        UPDATE_USER_PROFILE(
                "UPDATE_USER_PROFILE",
                "/users/_self"),
        UPDATE_APP_ATTRIBUTES(
                "UPDATE_APP_ATTRIBUTES",
                "/apps/_self"),
        /**
         * Same path as UPDATE_APP_ATTRIBUTES, while DELETE_APP_ATTRIBUTES below uses the shorter
         * /apps instead of /apps/_self.
         */
        GET_APP_ATTRIBUTES(
                "GET_APP_ATTRIBUTES",
                "/apps/_self"),
        DELETE_APP_ATTRIBUTES(
                "DELETE_APP_ATTRIBUTES",
                "/apps"),
        GET_PUBLIC_LEADER_BOARD(
                "GET_PUBLIC_LEADER_BOARD",
                "/leaderboards"),
        GET_USER_LEADER_BOARD(
                "GET_USER_LEADER_BOARD",
                "/leaderboards/_self"),
        GET_NEARBY(
                "GET_NEARBY",
                "/leaderboards/nearby"),
        GET_ACCESS_TOKEN(
                "GET_ACCESS_TOKEN",
                "/token"),
        TERMINATE_SESSION(
                "TERMINATE_SESSION",
                "/auth/terminate"),
        REFRESH_ACCESS_TOKEN(
                "REFRESH_ACCESS_TOKEN",
                "/auth/token"),
        PUT_PROFILE_SCORE(
                "PUT_PROFILE_SCORE",
                "/scores"),
        GET_PROFILE_SCORE(
                "GET_PROFILE_SCORE",
                "/scores"),
        /**
         * The trailing slash leaves room for a session identifier; for example, appending 42 gives
         * /scores/sessions/42.
         */
        PUT_SESSION_SCORE(
                "PUT_SESSION_SCORE",
                "/scores/sessions/"),
        GET_SESSION_SCORE(
                "GET_SESSION_SCORE",
                "/scores/sessions/"),
        /**
         * Its marker is a bare $ rather than the $1 used by later entries, so code filling it must
         * look for $ alone; replacing $ with 7 gives /scores/sessions/7/round.
         */
        PUT_ROUND_SCORE(
                "PUT_ROUND_SCORE",
                "/scores/sessions/$/round"),
        CREATE_SESSION(
                "CREATE_SESSION",
                "/sessions"),
        /**
         * DELETE_SESSION and JOIN_SESSION share /sessions/, with the trailing slash left for the
         * session id.
         */
        DELETE_SESSION(
                "DELETE_SESSION",
                "/sessions/"),
        JOIN_SESSION(
                "JOIN_SESSION",
                "/sessions/"),
        /**
         * $1 sits where the session identifier goes; session 5 gives /sessions/5/action.
         */
        SESSION_ACTION(
                "SESSION_ACTION",
                "/sessions/$1/action"),
        TURN_SESSION(
                "TURN_SESSION",
                "/sessions/$1/turn"),
        /**
         * Full address, not relative: $1 is the client id and $2 the requested scope, while the
         * redirect target is fixed. response_type=token asks the OAuth dialog to return the access
         * token directly in the redirect.
         */
        FB_LOGIN(
                "FB_LOGIN",
                "http://www.facebook.com/dialog/oauth?" +
                        "client_id=$1" +
                        "&redirect_uri=https://www.facebook.com/connect/login_success.html" +
                        "&response_type=token" +
                        "&scope=$2"),
        /**
         * Markers are numbered by meaning, not by position: $2 is the scope, $3 the redirect URI
         * and $1 the client id, so each number must be matched rather than filled in order.
         * response_type=code returns an authorization code, and access_type=offline asks Google
         * for a refresh token as well.
         */
        GOOGLE_LOGIN(
                "GOOGLE_LOGIN",
                "https://accounts.google.com/o/oauth2/v2/auth?" +
                        "scope=$2" +
                        "&redirect_uri=$3" +
                        "&response_type=code" +
                        "&client_id=$1" +
                        "&access_type=offline"),
        /**
         * OAuth token endpoint where an authorization code from the GOOGLE_LOGIN flow is exchanged
         * for tokens; it has no markers.
         */
        GOOGLE_GET_TOKEN(
                "GOOGLE_GET_TOKEN",
                "https://www.googleapis.com/oauth2/v4/token"),
        /**
         * Returns the signed-in user's profile claims, such as the email address, for a Google
         * access token.
         */
        GOOGLE_GET_EMAIL(
                "GOOGLE_GET_EMAIL",
                "https://www.googleapis.com/oauth2/v3/userinfo"),
        /**
         * The GET and POST notification entries share one path, and only the id separates them.
         */
        GET_NOTIFICATIONS(
                "GET_NOTIFICATIONS",
                "/notifications"),
        POST_NOTIFICATIONS(
                "POST_NOTIFICATIONS",
                "/notifications"),
        ENABLE_NOTIFICATIONS(
                "ENABLE_NOTIFICATIONS",
                "/notifications/activate"),
        DISABLE_NOTIFICATIONS(
                "DISABLE_NOTIFICATIONS",
                "/notifications/deactivate"),
        /**
         * $1 is the topic; topic news gives /notifications/topics/news/subscribe.
         */
        SUBSCRIBE_TOPIC(
                "SUBSCRIBE_TOPIC",
                "/notifications/topics/$1/subscribe"),
        UNSUBSCRIBE_TOPIC(
                "UNSUBSCRIBE_TOPIC",
                "/notifications/topics/$1/unsubscribe"),
        GET_OPPONENTS(
                "GET_OPPONENTS",
                "/opponents"),
        GET_OPPONENTS_RANDOM(
                "GET_OPPONENTS_RANDOM",
                "/opponents/random"),
        GET_ALL_CHALLENGES(
                "GET_ALL_CHALLENGES",
                "/users/challenges/_self"),
        CREATE_CHALLENGE(
                "CREATE_CHALLENGE",
                "/users/challenges"),
        REPLY_TO_CHALLENGE(
                "REPLY_TO_CHALLENGE",
                "/users/challenges/reply"),
        GET_ALL_ACHIEVEMENTS_PB(
                "GET_ALL_ACHIEVEMENTS_PB",
                "/achievements/playblazer"),
        GET_ALL_ACHIEVEMENTS_GOOGLE(
                "GET_ALL_ACHIEVEMENTS_GOOGLE",
                "/achievements/google/apps"),
        GET_USER_ACHIEVEMENTS_PB(
                "GET_USER_ACHIEVEMENTS_PB",
                "/achievements/playblazer/_self"),
        GET_USER_ACHIEVEMENTS_GOOGLE(
                "GET_USER_ACHIEVEMENTS_GOOGLE",
                "/achievements/google"),
        /**
         * $1 is the achievement identifier in this entry and in the next three Google achievement
         * actions.
         */
        ACHIEVEMENT_REVEAL_GOOGLE(
                "ACHIEVEMENT_REVEAL_GOOGLE",
                "/achievements/google/$1/reveal"),
        ACHIEVEMENT_UNLOCK_GOOGLE(
                "ACHIEVEMENT_UNLOCK_GOOGLE",
                "/achievements/google/$1/unlock"),
        ACHIEVEMENT_INCREMENT_GOOGLE(
                "ACHIEVEMENT_INCREMENT_GOOGLE",
                "/achievements/google/$1/increment"),
        ACHIEVEMENT_SET_STEPS_GOOGLE(
                "ACHIEVEMENT_SET_STEPS_GOOGLE",
                "/achievements/google/$1/setSteps"),
        UPDATE_SOCIAL_TOKENS(
                "UPDATE_SOCIAL_TOKENS",
                "/auth/social"),
        GET_LEAGUE_RESULTS(
                "GET_LEAGUE_RESULTS",
                "/leagues/results"),
        GET_LEAGUE_TIME_REMAINING(
                "GET_LEAGUE_TIME_REMAINING",
                "/leagues/time/left"),
        UPLOAD_PHONE_CONTACTS(
                "UPLOAD_PHONE_CONTACTS",
                "/social/contacts"),
        GET_FRIEND_PROFILES(
                "GET_FRIEND_PROFILES",
                "/social/friends"),
        PUBLISH_MESSAGE(
                "PUBLISH_MESSAGE",
                "/social/publish"),
        EVENT_POST(
                "EVENT_POST",
                "/events"),
        POST_ON_PAGE(
                "POST_ON_PAGE",
                "/social/pages/$1"),
        /**
         * The rewards entries reuse paths in pairs: /rewards, /rewards/points and
         * /rewards/purchases each appear twice.
         */
        REWARD_GET_POINTS(
                "REWARD_GET_POINTS",
                "/rewards"),
        REWARD_PUT_POINTS(
                "REWARD_PUT_POINTS",
                "/rewards"),
        REWARD_GET_PRODUCTS(
                "REWARD_GET_PRODUCTS",
                "/rewards/products"),
        REWARD_GET_STORES(
                "REWARD_GET_STORES",
                "/rewards/stores"),
        REWARD_GET_EVENTS(
                "REWARD_GET_EVENTS",
                "/rewards/events"),
        REWARD_GET_POINT_HISTORY(
                "REWARD_GET_POINT_HISTORY",
                "/rewards/points"),
        REWARD_UPDATE_POINTS(
                "REWARD_UPDATE_POINTS",
                "/rewards/points"),
        REWARD_PURCHASE_ITEM(
                "REWARD_PURCHASE_ITEM",
                "/rewards/purchases"),
        REWARD_GET_PURCHASE_HISTORY(
                "REWARD_GET_PURCHASE_HISTORY",
                "/rewards/purchases"),
        /**
         * Full address; $1 is the access token, sent as a query parameter.
         */
        GOOGLE_TOKEN_VERIFY(
                "GOOGLE_TOKEN_VERIFY",
                "https://www.googleapis.com/plus/v1/people/me?"+
                        "access_token=$1"),
        /**
         * $1 is the match identifier here and in every later turnbasedmatches entry that has a
         * marker.
         */
        MATCHES_PUT_TURN(
                "MATCHES_PUT_TURN",
                "/turnbasedmatches/$1/turn"),
        MATCHES_GET_TURN_BASED_MATCH(
                "MATCHES_GET_TURN_BASED_MATCH",
                "/turnbasedmatches/$1"),
        /**
         * Ends in /leaveTurn, unlike LEAVE_TURN_BASED_MATCHES, which ends in /leave.
         */
        MATCHES_LEAVE(
                "MATCHES_LEAVE",
                "/turnbasedmatches/$1/leaveTurn"),
        GET_TURN_BASED_MATCHES(
                "GET_TURN_BASED_MATCHES",
                "/turnbasedmatches/_self"),
        CREATE_TURN_BASED_MATCHES(
                "CREATE_TURN_BASED_MATCHES",
                "/turnbasedmatches"),
        SYNC_TURN_BASED_MATCHES(
                "SYNC_TURN_BASED_MATCHES",
                "/turnbasedmatches/sync"),
        CANCEL_TURN_BASED_MATCHES(
                "CANCEL_TURN_BASED_MATCHES",
                "/turnbasedmatches/$1/cancel"),
        DISMISS_TURN_BASED_MATCHES(
                "DISMISS_TURN_BASED_MATCHES",
                "/turnbasedmatches/$1/dismiss"),
        DECLINE_TURN_BASED_MATCHES(
                "DECLINE_TURN_BASED_MATCHES",
                "/turnbasedmatches/$1/decline"),
        JOIN_TURN_BASED_MATCHES(
                "JOIN_TURN_BASED_MATCHES",
                "/turnbasedmatches/$1/join"),
        FINISH_TURN_BASED_MATCHES(
                "FINISH_TURN_BASED_MATCHES",
                "/turnbasedmatches/$1/finish"),
        LEAVE_TURN_BASED_MATCHES(
                "LEAVE_TURN_BASED_MATCHES",
                "/turnbasedmatches/$1/leave"),
        REMATCH_TURN_BASED_MATCHES(
                "REMATCH_TURN_BASED_MATCHES",
                "/turnbasedmatches/$1/rematch"),
        /**
         * Its path is empty, so this entry supplies only its id.
         */
        INSTALL_REFERRER_EVENT(
                "INSTALL_REFERRER_EVENT",
                ""
        );



        /**
         * Each constant sets these once through the constructor; they are package-private, so code
         * outside the package uses the getters.
         */
        String id;
        String url;

        URL(String id, String url){
            this.id=id;
            this.url=url;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
