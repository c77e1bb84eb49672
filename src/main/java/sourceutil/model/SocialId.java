/*
 * Plain type and value pair that Gson maps to and from the JSON fields "type" and "value".
 */
package sourceutil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialId
{
    @SerializedName("type")
    @Expose
    public String type;
    
    @SerializedName("value")
    @Expose
    public String value;
}
