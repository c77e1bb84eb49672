/*
 * Gson model for a picture's data block: the silhouette flag, kept as text, and the image URL.
 */
package in.co.cc.nsdk.model.social.friendprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("is_silhouette")
    @Expose
    public String isSilhouette;

    @SerializedName("url")
    @Expose
    public String url;

}
