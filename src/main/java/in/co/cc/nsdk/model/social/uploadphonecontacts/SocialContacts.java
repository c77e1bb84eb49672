/*
 * Gson model of the contact-upload response, which sorts contacts into four lists.
 */
package in.co.cc.nsdk.model.social.uploadphonecontacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SocialContacts {

    /**
     * The lists start empty, so when a key is absent from the JSON, the field keeps an empty list
     * rather than null.
     */
    @SerializedName("connected")
    @Expose
    public List<Connected> connected = new ArrayList<Connected>();
    @SerializedName("existing_users")
    @Expose
    public List<ExistingUser> existingUsers = new ArrayList<ExistingUser>();
    @SerializedName("new_users")
    @Expose
    public List<NewUser> newUsers = new ArrayList<NewUser>();
    @SerializedName("errors")
    @Expose
    public List<Error> errors = new ArrayList<Error>();

}
