/*
 * Gson model that wraps the nested data object of a picture.
 */
package in.co.cc.nsdk.model.social.friendprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Picture {

    @SerializedName("data")
    @Expose
    public Data data;

}
