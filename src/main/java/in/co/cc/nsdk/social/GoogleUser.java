/*
 * Holds one Google account's profile and token data. Gson maps the annotated fields from JSON keys
 * such as "sub" and "email". NativeGoogleLoginManager also fills name, picture, sub, gender, email
 * and mAccessToken directly.
 */
package in.co.cc.nsdk.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public  class GoogleUser {

  /**
   * Set from the GetToken result. It is null or empty when the token fetch failed.
   */
  public String mAccessToken;
  public String mRefreshToken;
  public int mExpiry;
  @SerializedName("sub")
  @Expose
  public String sub;
  @SerializedName("name")
  @Expose
  public String name;
  @SerializedName("given_name")
  @Expose
  public String givenName;
  @SerializedName("family_name")
  @Expose
  public String familyName;
  @SerializedName("profile")
  @Expose
  public String profile;
  @SerializedName("picture")
  @Expose
  public String picture;
  @SerializedName("email")
  @Expose
  public String email;
  @SerializedName("email_verified")
  @Expose
  public Boolean emailVerified;
  /**
   * The manager stores the Person gender int here as a decimal string, so 0 becomes "0".
   */
  @SerializedName("gender")
  @Expose
  public String gender;
  @SerializedName("locale")
  @Expose
  public String locale;

}
