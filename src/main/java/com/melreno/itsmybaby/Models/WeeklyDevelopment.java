package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A pregnancy week's development text; a null object leaves every field at its default.
 */
public class WeeklyDevelopment implements Serializable {

    private String title, content, imagePath;

    public WeeklyDevelopment(JSONObject obj) {
        if (obj != null) {
            title = obj.optString("title");
            content = obj.optString("content");
            imagePath = obj.optString("imagePath");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImagePath() {
        return imagePath;
    }
}
