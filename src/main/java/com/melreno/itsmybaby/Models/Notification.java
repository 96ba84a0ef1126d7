/*
 * Holds one in-app notification row parsed from a server JSON object: who it concerns, their image
 * and follow status, the share name, and a date in epoch milliseconds. member is not filled from
 * JSON; only setMember sets it, so it is null after the JSON constructor.
 */
package com.melreno.itsmybaby.Models;

import java.util.Date;

import org.json.JSONObject;

public class Notification {
	
	private int id;
	private long date;
	private String shareName, fullName, profileImagePath;
	private int notificationType, memberId, followStatus;
	private User member;
	
	/**
	 * Leaves every field at its default, 0 or null, until the setters are called.
	 */
	public Notification() { }

    public Notification(JSONObject obj) {
        setId(obj.optInt("id"));
        setNotificationType(obj.optInt("notificationType"));
        setMemberId(obj.optInt("memberId"));
        setProfileImagePath(obj.optString("profileImagePath"));
        setFullName(obj.optString("fullName"));
        setFollowStatus(obj.optInt("followStatus"));
        setShareName(obj.optString("shareName"));
        // optString gives "" for a missing date, which setDate treats as the current time.
        setDate(obj.optString("date"));
    }

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNotificationType() {
		return notificationType;
	}
	public void setNotificationType(int notificationType) {
		this.notificationType = notificationType;
	}
	public User getMember() {
		return member;
	}
	public void setMember(User member) {
		this.member = member;
	}
	public String getShareName() {
		return shareName;
	}
	public void setShareName(String shareName) {
		this.shareName = shareName;
	}
	public long getDate() {
		return date;
	}
	/**
	 * Text longer than five characters is stripped to digits and its last four digits dropped,
	 * e.g. "/Date(1415712000000+0200)/" gives 1415712000000. Null or shorter text means the
	 * current time.
	 */
	public void setDate(String dateStr) {
		if(dateStr != null && dateStr.length() > 5){
			dateStr = dateStr.replaceAll("[^0-9]", "");
			String time = dateStr.substring(0, dateStr.length() - 4);
			
			this.date = Long.parseLong(time);
		} else
			this.date = new Date().getTime();
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getProfileImagePath() {
		return profileImagePath;
	}

	public void setProfileImagePath(String profileImagePath) {
		this.profileImagePath = profileImagePath;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}
}
