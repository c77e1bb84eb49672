/*
 * Gson model of a contacts upload response, sorting results into connected, existing-user,
 * new-user and error lists by their JSON keys.
 */
package sourceutil.model.social.uploadphonecontacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SocialContacts {

  /**
   * Each list starts empty, so a key missing from the JSON leaves an empty list, not null.
   */
  @SerializedName("connected") @Expose public List<Connected> connected = new ArrayList<>();
  @SerializedName("existing_users") @Expose public List<ExistingUser> existingUsers = new ArrayList<>();
  @SerializedName("new_users") @Expose public List<NewUser> newUsers = new ArrayList<>();
  @SerializedName("errors") @Expose public List<Error> errors = new ArrayList<>();
}
