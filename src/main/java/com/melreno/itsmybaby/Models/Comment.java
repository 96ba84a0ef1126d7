/*
 * Holds one comment on a share, filled from a server JSON object. The object must be non-null and
 * must carry a date that yields digits, since setDate parses it with Long.parseLong.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

public class Comment {

    private long date;
    private int id, shareId, memberId;
    private String fullName, imagePath, content;
    private boolean hasHerOwn;

    public Comment() {}

    public Comment(JSONObject obj) {
        setDate(obj.optString("date"));
        setId(obj.optInt("id"));
        setMemberId(obj.optInt("memberId"));
        setShareId(obj.optInt("shareId"));
        setFullName(obj.optString("fullName"));
        setImagePath(obj.optString("imagePath"));
        setContent(obj.optString("content"));
        // optBoolean gives false when the key is missing.
        setHasHerOwn(obj.optBoolean("hasHerOwn"));
    }

    public long getDate() {
        return date;
    }

    /**
     * Keeps only the digits and, when more than 14 remain, drops the last four. For example
     * "/Date(1415712000000+0200)/" gives "14157120000000200" (17 digits) and then 1415712000000.
     * With 14 or fewer digits the whole run is parsed, and a missing date becomes "", on which
     * Long.parseLong throws NumberFormatException.
     */
    public void setDate(String dateStr) {
        dateStr = dateStr.replaceAll("[^0-9]", "");
        if(dateStr.length() > 14)
            dateStr = dateStr.substring(0, dateStr.length() - 4);

        long time = Long.parseLong(dateStr);
        this.date = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasHerOwn() {
        return hasHerOwn;
    }

    public void setHasHerOwn(boolean hasHerOwn) {
        this.hasHerOwn = hasHerOwn;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
}
