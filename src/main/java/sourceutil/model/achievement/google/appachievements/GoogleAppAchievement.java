/*
 * Holds one page of the achievement definitions response: its kind, the token for the next page
 * and the items.
 */
package sourceutil.model.achievement.google.appachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the list of the app's Google achievement definitions.
 */
public class GoogleAppAchievement {

    @Expose
    @SerializedName("kind")
    public String kind;

    @Expose
    @SerializedName("nextPageToken")
    public String nextPageToken;

    /**
     * Starts as an empty list, so a response without an items key leaves it empty rather than
     * null.
     */
    @Expose
    @SerializedName("items")
    public List<Item> items = new ArrayList<Item>();
}
