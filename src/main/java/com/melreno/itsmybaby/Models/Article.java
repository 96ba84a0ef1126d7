package com.melreno.itsmybaby.Models;

import java.util.Date;

import org.json.JSONObject;

/**
 * An article. The background image stays null when the key is missing (callers skip null and
 * "null", not an empty path).
 */
public class Article {

    private String title, content, imagePath, backgroundImagePath, doctorName;
    private long date;

    public Article(JSONObject obj) {
        title = obj.optString("title");
        content = obj.optString("content");
        imagePath = obj.optString("imagePath");
        doctorName = obj.optString("doctorName");
        backgroundImagePath = obj.optString("backgroundImagePath", null);
        setDate(obj.optString("date"));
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

    private void setDate(String dateStr) {
        // Same rule as the other models: "/Date(1400000000000+0300)/" gives 1400000000000 (the
        // last four digits, the offset, are dropped); a missing or short date means now.
        if (dateStr == null || dateStr.length() <= 5)
            this.date = new Date().getTime();
        else {
            dateStr = dateStr.replaceAll("[^0-9]", "");
            this.date = Long.parseLong(dateStr.substring(0, dateStr.length() - 4));
        }
    }
}
