/*
 * Gson-mapped picture payload holding the silhouette flag and the image URL.
 */
package in.co.cc.nsdk.social.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    @Expose
    @SerializedName("is_silhouette")
    public boolean isSilhouette;

    @Expose
    @SerializedName("url")
    public String url;
}
