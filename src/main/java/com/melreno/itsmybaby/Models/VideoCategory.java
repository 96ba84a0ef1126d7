/*
 * Holds one channel's id, title and thumbnail path, read from JSON.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

/**
 * A video channel.
 */
public class VideoCategory {

    private int id;
    private String title, thumbnailPath;

    public VideoCategory(JSONObject obj) {
        // A missing id becomes 0, and missing text fields become "".
        id = obj.optInt("id");
        title = obj.optString("title");
        thumbnailPath = obj.optString("thumbnailPath");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
