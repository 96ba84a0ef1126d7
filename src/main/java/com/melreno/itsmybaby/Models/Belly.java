/*
 * Holds one weekly belly entry built from a server JSON object. A null object leaves every field
 * at its default (0 or null), and a missing key gives 0 for numbers and an empty string for paths.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Serializable, so an entry can be passed whole through Java serialization, such as in Intent
 * extras.
 */
public class Belly implements Serializable {

    private int id, week, shareStatus;
    private String imagePath, myImagePath;

    public Belly() {}

    public Belly(JSONObject obj) {
        if(obj != null) {
            setId(obj.optInt("id"));
            setWeek(obj.optInt("week"));
            setImagePath(obj.optString("imagePath"));
            setMyImagePath(obj.optString("myImagePath"));
            setShareStatus(obj.optInt("shareStatus"));
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getMyImagePath() {
        return myImagePath;
    }

    public void setMyImagePath(String myImagePath) {
        this.myImagePath = myImagePath;
    }

    public int getWeek() {
        return week;
    }

    /**
     * Week 12 gives "12. Hafta"; a missing week reads as "0. Hafta".
     */
    public String getWeekText() {
        return week + ". Hafta";
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }
}
