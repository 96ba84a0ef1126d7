/*
 * Holds one timeline row read from JSON. The type field tells which kind of record id points to.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

/**
 * A timeline entry. Timeline types: 1 diary, 2 belly, 3 forum post, 4 album photo; id is that
 * record's own id.
 */
public class TimelinePost {

    private int id, memberId, timeLineType;
    private String title, fullName, profileImagePath;

    public TimelinePost(JSONObject obj) {
        id = obj.optInt("id");
        memberId = obj.optInt("memberId");
        // optInt gives 0 for a missing or non-numeric type. That matches none of the four
        // documented kinds, so callers see it as unknown.
        timeLineType = obj.optInt("timeLineType");
        title = obj.optString("title");
        fullName = obj.optString("fullName");
        // A missing path becomes "". A JSON null value becomes the text "null", so both must be
        // treated as no image.
        profileImagePath = obj.optString("profileImagePath");
    }

    public int getId() {
        return id;
    }

    public int getMemberId() {
        return memberId;
    }

    public int getTimeLineType() {
        return timeLineType;
    }

    public String getTitle() {
        return title;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }
}
