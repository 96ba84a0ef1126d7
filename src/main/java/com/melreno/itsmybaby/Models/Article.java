/*
 * Copies one server JSON object into read-only fields when it is built. The fields are Strings and
 * a long, so default serialization carries the whole object.
 */
package com.melreno.itsmybaby.Models;

import com.melreno.itsmybaby.Utilities.Helper;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An article. The background image stays null when the key is missing (callers skip null and
 * "null", not an empty path).
 */
public class Article implements Serializable {

    private String title, content, imagePath, backgroundImagePath, doctorName;
    private long date;

    public Article(JSONObject obj) {
        // optString without a fallback gives "" for a missing key, so these fields are never null.
        title = obj.optString("title");
        content = obj.optString("content");
        imagePath = obj.optString("imagePath");
        doctorName = obj.optString("doctorName");
        // With a null fallback a missing key stays null. An explicit JSON null comes back as the
        // text "null", which is why callers test for both.
        backgroundImagePath = obj.optString("backgroundImagePath", null);
        // The server date arrives as text and is turned into epoch milliseconds by Helper.
        date = Helper.getMillisFromMicrosoftDate(obj.optString("date"));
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

    public String getDoctorName() {
        return doctorName;
    }

    public long getDate() {
        return date;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }
}
