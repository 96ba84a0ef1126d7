package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

/**
 * A member row of a followers list (or of another member's followings); followedMemberId is
 * the member the row shows.
 */
public class Follower {

    private int followedMemberId;
    private String fullName, profileImagePath;

    public Follower(JSONObject obj) {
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
