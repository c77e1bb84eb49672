/*
 * Gson-mapped wrapper whose data field holds the picture's Data object.
 */
package in.co.cc.nsdk.social.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Picture {
    @SerializedName("data")
    @Expose
    public Data data;
}
