/*
 * Gson maps the Graph API profile keys onto the annotated fields, with picture as a nested object.
 */
package sourceutil.social.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The Facebook user after login: the session's access token and the profile the Graph API gives
 * (id, name, email, picture).
 */
public class FaceBookUser {
    public String mAccessToken;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("picture")
    @Expose
    public Picture picture;
}
