package com.melreno.itsmybaby.Models;

import java.util.Date;

import org.json.JSONObject;

/**
 * A row of a profile's shares. Content types: 1 forum post, 2 diary, 3 belly, 4 album photo; id
 * is that record's own id.
 */
public class ProfileShare {

    private int id, contentType;
    private String title, categoryName;
    private long date;

    public ProfileShare(JSONObject obj) {
        id = obj.optInt("id");
        contentType = obj.optInt("contentType");
        title = obj.optString("title");
        categoryName = obj.optString("categoryName");
        setDate(obj.optString("date"));
    }

    public int getId() {
        return id;
    }

    public int getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getDate() {
        return date;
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
