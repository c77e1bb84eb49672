/*
 * Gson reads the nested JSON object under key data into a Data instance.
 */
package sourceutil.social.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Picture {
    @SerializedName("data")
    @Expose
    public Data data;
}
