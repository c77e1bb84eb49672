/*
 * Plain holder of two user attributes set by the caller; yob stays 0 and gender stays null until
 * their setters run.
 */
package com.zalteza.zapr.basesdk.model;

/**
 * What the publisher tells about the user: gender ("M"/"F") and year of birth.
 */
public class UserInfo {
    private String gender;
    private int yob;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getYob() {
        return yob;
    }

    public void setYob(int yob) {
        this.yob = yob;
    }
}
