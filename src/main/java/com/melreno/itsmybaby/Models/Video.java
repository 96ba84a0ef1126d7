/*
 * Holds one video's text fields, read once from JSON.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

/**
 * A video of a channel; the duration is text such as "3:25".
 */
public class Video {

    private String title, content, duration, thumbnailPath, link;

    public Video(JSONObject obj) {
        title = obj.optString("title");
        content = obj.optString("content");
        // The duration stays as text and is never parsed, so a value such as "3:25" cannot be used
        // in arithmetic. A missing key gives "".
        duration = obj.optString("duration");
        thumbnailPath = obj.optString("thumbnailPath");
        // The link is kept exactly as sent. Nothing checks that it is a valid address.
        link = obj.optString("link");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDuration() {
        return duration;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getLink() {
        return link;
    }
}
