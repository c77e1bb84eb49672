/*
 * Stand-in for the Google web APIs the sourceutil sign-in calls (GameNetworkConstants.URL
 * GOOGLE_TOKEN_VERIFY plus/v1/people/me, GOOGLE_GET_TOKEN oauth2/v4/token, GOOGLE_GET_EMAIL
 * oauth2/v3/userinfo), mounted under /googleapis. They answer from the stand-in's signed-in account
 * (GoogleSignInStandIn): its server auth code is exchanged for its access token, and a token is
 * valid when it is that access token (the answer is the account's profile), else a 400 error.
 */
package standin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;

import org.json.JSONObject;

public class GoogleApiRoutes {

    public static final String PREFIX = "/googleapis";

    public static void register(StandInServer s) {
        s.route("GET", PREFIX + "/plus/v1/people/me", r -> {
            GoogleSignInAccount account = tokenHolder(r);
            if (account == null) {
                return StandInServer.Response.json(400, "{\"error\":{\"code\":400,\"message\":\"Invalid Credentials\"}}");
            }
            return StandInServer.Response.json(new JSONObject().put("kind", "plus#person").put("id", account.getId())
                    .put("displayName", account.getDisplayName()).toString());
        });
        s.route("POST", PREFIX + "/oauth2/v4/token", r -> {
            GoogleSignInAccount account = GoogleSignInStandIn.account();
            String code = r.form().get("code");
            // The form's client_id and client_secret are never checked here, unlike Google's token
            // endpoint, which rejects an exchange without them; only the code and the grant type
            // decide the answer.
            if (account == null || code == null || !code.equals(account.getServerAuthCode())
                    || !"authorization_code".equals(r.form().get("grant_type"))) {
                return StandInServer.Response.json(400, "{\"error\":\"invalid_grant\"}");
            }
            return StandInServer.Response.json(new JSONObject().put("access_token", GoogleSignInStandIn.accessToken())
                    .put("refresh_token", "refresh-" + code).put("expires_in", 3600).put("token_type", "Bearer").toString());
        });
        s.route("GET", PREFIX + "/oauth2/v3/userinfo", r -> {
            GoogleSignInAccount account = tokenHolder(r);
            if (account == null) {
                return StandInServer.Response.json(400, "{\"error\":\"invalid_token\"}");
            }
            return StandInServer.Response.json(new JSONObject().put("sub", account.getId()).put("email", account.getEmail())
                    .put("name", account.getDisplayName()).toString());
        });
    }

    /* The signed-in account when the request's access_token is its access token, else null. */
    private static GoogleSignInAccount tokenHolder(StandInServer.Request r) {
        GoogleSignInAccount account = GoogleSignInStandIn.account();
        String token = r.query.get("access_token");
        return account != null && token != null && token.equals(GoogleSignInStandIn.accessToken()) ? account : null;
    }
}
