/*
 * Gson model for one friend entry. Each field reads the JSON key named in its annotation, and
 * picture nests Picture, then Data, to reach the image URL.
 */
package in.co.cc.nsdk.model.social.friendprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Friend {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("first_name")
    @Expose
    public String firstName;

    @SerializedName("id")
    @Expose
    public String id;


    @SerializedName("picture")
    @Expose
    public Picture picture;

    @SerializedName("src")
    @Expose
    public String src;

    @SerializedName("playblazer_id")
    @Expose
    public String playblazerId;

    @SerializedName("status")
    @Expose
    public String status;

}
