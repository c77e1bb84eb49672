/*
 * Gson-mapped token holder; expiry is a boxed Long, so it stays null when the JSON has no such
 * field.
 */
package sourceutil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenModel
{
    @SerializedName("access_token")
    @Expose
    public String accessToken;
    
    @SerializedName("refresh_token")
    @Expose
    public String refreshToken;
    
    @SerializedName("expiry")
    @Expose
    public Long expiry;
    
}
