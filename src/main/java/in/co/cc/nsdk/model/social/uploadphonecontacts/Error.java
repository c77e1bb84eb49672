/*
 * Gson model for one failed contact: its error text plus its Entry. Inside this package, a bare
 * Error means this class, not java.lang.Error.
 */
package in.co.cc.nsdk.model.social.uploadphonecontacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Error {

    @SerializedName("error")
    @Expose
    public String error;

    @SerializedName("entry")
    @Expose
    public Entry entry;

}
