/*
 * Gson-mapped friend profile entry: ids, names, status and source as strings, with the picture
 * nested under "picture" as a Picture whose data holds the URL.
 */
package sourceutil.model.social.friendprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Friend {

    @SerializedName("src")
    @Expose
    public String src;
    @SerializedName("first_name")
    @Expose
    public String firstName;
    @SerializedName("playblazer_id")
    @Expose
    public String playblazerId;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("picture")
    @Expose
    public Picture picture;
}
