/*
 * Holds one album photo read from JSON. It is serializable, and its share status can be changed
 * after loading.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An album photo. Share status: 1 only me, 2 friends, 3 everyone.
 */
public class Photo implements Serializable {

    private int id, shareStatus;
    private String imagePath;

    public Photo(JSONObject obj) {
        id = obj.optInt("id");
        imagePath = obj.optString("imagePath");
        // A missing key gives 0, which is none of the three documented statuses.
        shareStatus = obj.optInt("shareStatus");
    }

    public int getId() {
        return id;
    }

    public String getImagepath() {
        return imagePath;
    }

    public int getSharestatus() {
        return shareStatus;
    }

    /**
     * Updates only this object; any value is accepted, including ones outside 1 to 3.
     */
    public void setSharestatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }
}
