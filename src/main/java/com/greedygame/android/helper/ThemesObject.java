/*
 * Mutable holder for a theme's record: ids, extras, a path, an expiry value, a priority and an
 * offline flag, filled either through the six-argument constructor or through setters.
 */
package com.greedygame.android.helper;

public class ThemesObject {

    private String themeID;
    private String randomID;
    private String extras;
    private String path;
    private long expiryAt;
    /**
     * Read and written through getID and setID.
     */
    private int dungeonID;
    /**
     * priority and offline are not set by either constructor, so they stay 0 and false until their
     * setters are called.
     */
    private int priority;
    private boolean offline;

    public ThemesObject() {}

    /**
     * dungeonId comes first here, unlike the order of the fields.
     */
    public ThemesObject(int dungeonId, String themeID, String randomID, long expiryAt, String extras, String path) {
        this.dungeonID = dungeonId;
        this.themeID = themeID;
        this.randomID = randomID;
        this.expiryAt = expiryAt;
        this.extras = extras;
        this.path = path;
    }

    public void setThemeID(String themeID) {
        this.themeID = themeID;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRandomID(String randomID) {
        this.randomID = randomID;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setExpiryAt(long expiryAt) {
        this.expiryAt = expiryAt;
    }

    public String getThemeID() {
        return themeID;
    }

    public String getRandomID() {
        return randomID;
    }

    public String getExtras() {
        return extras;
    }

    public long getExpiryAt() {
        return expiryAt;
    }

    public int getID() {
        return dungeonID;
    }

    public String getPath() {
        return path;
    }

    public void setID(int ID) {
        this.dungeonID = ID;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * The flag is returned as 1 or 0, not as a boolean.
     */
    public int getOffline(){
        return offline ? 1 : 0;
    }


    public void setOffline(boolean offline){
        this.offline = offline;
    }
}
