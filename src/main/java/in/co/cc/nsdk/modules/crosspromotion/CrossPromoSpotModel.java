/*
 * A plain holder of three strings with getters and setters and no checks. The screen's spot filter
 * matches a requested spot against spotId or gameSpotName, ignoring case; spotName is not used in
 * that match.
 */
package in.co.cc.nsdk.modules.crosspromotion;

/**
 * A place in the game where a campaign may show.
 */
public class CrossPromoSpotModel {
    private String spotId;
    private String spotName;
    private String gameSpotName;

    public String getSpotId() {
        return spotId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public String getSpotName() {
        return spotName;
    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
    }

    public String getGameSpotName() {
        return gameSpotName;
    }

    public void setGameSpotName(String gameSpotName) {
        this.gameSpotName = gameSpotName;
    }
}
