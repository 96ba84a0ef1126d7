/*
 * Holds a profile as shown to other members: names, about text, counters, follow status and
 * pregnancy details, all read once from a flat JSON object. Missing numbers become 0 or false and
 * missing strings become "". Unlike User, it needs no "items" wrapper and reads babyBirthday as a
 * plain number rather than parsing a date string.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

public class UserProfile {
    private String name;
    private String surname;
    private String about;
    private String profileImagePath;
    private String shares;
    private int followerCount;
    private int followingCount;
    private int followStatus;
    private int id;
    private int pregnancyWeek;
    private long babyBirthday;
    private boolean isPregnant;



    /**
     * Reads babyBirthday with optLong, so only a value that is numeric or parses as a number is
     * kept; anything else, or no value at all, gives 0.
     */
    public UserProfile(JSONObject user) {
        this.setName(user.optString("name"));
        this.setSurname(user.optString("surname"));
        this.setAbout(user.optString("about"));
        this.setProfileImagePath(user.optString("profileImagePath"));
        this.setShares(user.optString("shares"));
        this.setFollowerCount(user.optInt("followerCount"));
        this.setFollowingCount(user.optInt("followingCount"));
        this.setFollowStatus(user.optInt("followStatus"));
        this.setId(user.optInt("id"));
        this.setPregnancyWeek(user.optInt("pregnancyWeek"));
        this.setBabyBirthday(user.optLong("babyBirthday"));
        this.setIsPregnant(user.optBoolean("isPregnant"));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Maps both null and the literal text "null" to an empty string, matching User.getAbout.
     */
    public String getAbout() {
        return about == null || about.matches("null") ? "" : about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }

    public void setProfileImagePath(String profileImagePath) {
        this.profileImagePath = profileImagePath;
    }

    public int getPregnancyWeek() {
        return pregnancyWeek;
    }

    public void setPregnancyWeek(int pregnancyWeek) {
        this.pregnancyWeek = pregnancyWeek;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public String getShares() {
        return shares;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public long getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(long babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public boolean isPregnant() {
        return isPregnant;
    }

    public void setIsPregnant(boolean isPregnant) {
        this.isPregnant = isPregnant;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
