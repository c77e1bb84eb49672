/*
 * Holds one page of the player's achievement states response: its kind, the token for the next
 * page and the items.
 */
package sourceutil.model.achievement.google.uesrachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the list of the player's Google achievement states.
 */
public class GoogleUserAchievement {

    @Expose
    @SerializedName("kind")
    public String kind;

    @Expose
    @SerializedName("nextPageToken")
    public String nextPageToken;

    /**
     * Starts as an empty list, so a response lacking the items key leaves it empty rather than
     * null.
     */
    @Expose
    @SerializedName("items")
    public List<Item> items = new ArrayList<Item>();
}
