package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

/**
 * A member row of a search result or notification list. Never subclass it: the adapters test
 * getClass() == TimeLineMember.class. Follow status: 0 or 1 not followed, 2 following, 3 pending,
 * 4 incoming request; id is the follow-request id.
 */
public class TimeLineMember {

    private int id, memberId, followStatus;
    private String fullName, profileImagePath;

    public TimeLineMember() {}

    public TimeLineMember(JSONObject obj) {
        id = obj.optInt("id");
        memberId = obj.optInt("memberId");
        fullName = obj.optString("fullName");
        profileImagePath = obj.optString("profileImagePath");
        followStatus = obj.optInt("followStatus");
    }

    public int getId() {
        return id;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
