/*
 * Holds a Google user's profile, mapped by Gson from the snake_case JSON names given in
 * @SerializedName. The three token fields carry no annotations, so a Gson configured to require
 * @Expose skips them; they must be set in code.
 */
package sourceutil.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleUser {

  @Expose
  @SerializedName("sub")
  public String sub;
  @Expose
  @SerializedName("email")
  public String email;
  @Expose
  @SerializedName("email_verified")
  public Boolean emailVerified;
  @Expose
  @SerializedName("name")
  public String name;
  @Expose
  @SerializedName("given_name")
  public String givenName;
  @Expose
  @SerializedName("family_name")
  public String familyName;
  @Expose
  @SerializedName("profile")
  public String profile;
  @Expose
  @SerializedName("picture")
  public String picture;
  @Expose
  @SerializedName("gender")
  public String gender;
  @Expose
  @SerializedName("locale")
  public String locale;



  public String mAccessToken;
  public String mRefreshToken;
  public int mExpiry;

}
