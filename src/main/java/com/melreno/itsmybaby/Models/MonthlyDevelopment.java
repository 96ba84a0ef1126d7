/*
 * Holds one month's title, text and image path. It is serializable so it can be passed to another
 * screen.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A baby month's development text.
 */
public class MonthlyDevelopment implements Serializable {

    private String title, info, imagePath;

    /**
     * Each missing key becomes "", so no getter here returns null.
     */
    public MonthlyDevelopment(JSONObject obj) {
        title = obj.optString("title");
        info = obj.optString("info");
        imagePath = obj.optString("imagePath");
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getImagePath() {
        return imagePath;
    }
}
