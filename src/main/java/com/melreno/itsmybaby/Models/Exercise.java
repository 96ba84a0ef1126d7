/*
 * Holds one exercise's text and the raw JSON array of its image paths.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An exercise; its images are a list of paths.
 */
public class Exercise {

    private String title, content;
    private JSONArray imagePaths;

    public Exercise(JSONObject obj) {
        title = obj.optString("title");
        content = obj.optString("content");
        // optJSONArray gives null when the key is missing or is not an array, so getImagePaths can
        // return null.
        imagePaths = obj.optJSONArray("imagePaths");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public JSONArray getImagePaths() {
        return imagePaths;
    }
}
