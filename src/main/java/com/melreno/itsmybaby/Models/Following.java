/*
 * Holds one followed member read from JSON, with read-only fields.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

/**
 * A member the user follows.
 */
public class Following {

    private int followedMemberId;
    private String fullName, profileImagePath;

    public Following(JSONObject obj) {
        // A missing id becomes 0. Missing names and paths become "", never null.
        followedMemberId = obj.optInt("followedMemberId");
        fullName = obj.optString("fullName");
        profileImagePath = obj.optString("profileImagePath");
    }

    public int getFollowedMemberId() {
        return followedMemberId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }
}
