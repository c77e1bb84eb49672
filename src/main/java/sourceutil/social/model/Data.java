/*
 * Gson maps the JSON keys is_silhouette and url onto these public fields.
 */
package sourceutil.social.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    /**
     * Stays false when the key is absent.
     */
    @SerializedName("is_silhouette")
    @Expose
    public boolean isSilhouette;
    @SerializedName("url")
    @Expose
    public String url;
}
