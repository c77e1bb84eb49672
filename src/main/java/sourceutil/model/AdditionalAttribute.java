/*
 * Plain key and value pair that Gson maps to and from the JSON fields "key" and "value".
 */
package sourceutil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdditionalAttribute
{
    @SerializedName("key")
    @Expose
    public String key;
    
    @SerializedName("value")
    @Expose
    public String value;
}
