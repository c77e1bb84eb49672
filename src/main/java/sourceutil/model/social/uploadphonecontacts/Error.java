/*
 * Gson model of one failed upload entry: the entry sent and its error string.
 */
package sourceutil.model.social.uploadphonecontacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Error {
  @SerializedName("entry") @Expose public Entry entry;
  @SerializedName("error") @Expose public String error;
}
