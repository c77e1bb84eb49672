/*
 * Gson-mapped picture data holding the image URL and the "is_silhouette" flag, both kept as
 * strings.
 */
package sourceutil.model.social.friendprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("is_silhouette")
    @Expose
    public String isSilhouette;

}
