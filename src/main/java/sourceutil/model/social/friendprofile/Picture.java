/*
 * Gson-mapped picture wrapper whose "data" object is read into Data.
 */
package sourceutil.model.social.friendprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Picture {

    @SerializedName("data")
    @Expose
    public Data data;
}
