package com.melreno.itsmybaby.Models;

import com.melreno.itsmybaby.Utilities.Helper;

import org.json.JSONObject;

/**
 * One forum share, from Share/Get and the share lists. A null object leaves every field at its
 * default; isSelf is never read from the server, MyPostsFragment sets it for the user's own posts.
 */
public class Post {

    private int id, memberId;
    private String title, content, fullName, imagePath;
    private long date;
    private boolean isSelf;

    public Post(JSONObject obj) {
        if (obj != null) {
            id = obj.optInt("id");
            memberId = obj.optInt("memberId");
            title = obj.optString("title");
            content = obj.optString("content");
            fullName = obj.optString("fullName");
            imagePath = obj.optString("imagePath");
            date = Helper.getMillisFromMicrosoftDate(obj.optString("date"));
        }
    }

    public int getId() {
        return id;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public long getDate() {
        return date;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }
}
