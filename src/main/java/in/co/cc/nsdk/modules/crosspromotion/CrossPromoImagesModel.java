/*
 * A plain bean for one promoted image. Every field is a String, priority and status included, and
 * stays null until its setter runs; nothing here validates links or paths.
 */
package in.co.cc.nsdk.modules.crosspromotion;

/**
 * One promoted game of a campaign: its image, store or video link, package, priority and status.
 */
public class CrossPromoImagesModel {
    /**
     * Null until setAdId runs; nothing here checks that ids are unique within a campaign.
     */
    private String adId;
    private String adName;
    private String packageName;
    /**
     * Stored exactly as set, with no check that the path or URL loads.
     */
    private String adImagePath;
    private String adUrl;
    private String adVideoUrl;
    /**
     * Kept as text, so code that orders by priority has to parse it and handle null.
     */
    private String priority;
    /**
     * Free text as received; no value is checked here.
     */
    private String adStatus;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdImagePath() {
        return adImagePath;
    }

    public void setAdImagePath(String adImagePath) {
        this.adImagePath = adImagePath;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdVideoUrl() {
        return adVideoUrl;
    }

    public void setAdVideoUrl(String adVideoUrl) {
        this.adVideoUrl = adVideoUrl;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(String adStatus) {
        this.adStatus = adStatus;
    }
}
