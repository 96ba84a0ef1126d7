package com.melreno.itsmybaby.Models;

import com.melreno.itsmybaby.Utilities.Helper;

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
        date = Helper.getMillisFromMicrosoftDate(obj.optString("date"));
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
}
