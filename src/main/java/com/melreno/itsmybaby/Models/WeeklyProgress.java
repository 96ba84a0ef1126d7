/*
 * Holds one week's title, text and image path. It is serializable for passing between screens.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A pregnancy week's progress text.
 */
public class WeeklyProgress implements Serializable {

    private String title, content, imagePath;

    /**
     * There is no null guard here, unlike ExamNote, so a null object throws NullPointerException
     * at the first optString.
     */
    public WeeklyProgress(JSONObject obj) {
        title = obj.optString("title");
        content = obj.optString("content");
        imagePath = obj.optString("imagePath");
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
