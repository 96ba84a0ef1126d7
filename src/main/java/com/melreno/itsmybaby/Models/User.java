/*
 * Represents the signed-in account, rebuilt either from the JSON cached in shared preferences or
 * from a server response whose fields sit under an "items" object. A single static instance is
 * handed out by getInstance and replaced by getUpdatedInstance, so callers share one object until
 * a refresh is asked for. Date fields arrive as strings that the setters reduce to epoch
 * milliseconds, and asJson serialises the fields back through Helper.getMicrosoftDate. Missing or
 * short date strings fall back to the current time rather than staying empty.
 */
package com.melreno.itsmybaby.Models;

import android.content.Context;
import android.util.Log;

import com.melreno.itsmybaby.Utilities.Helper;
import com.melreno.itsmybaby.Utilities.SharedPrefsHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    /**
     * Shared cache that getInstance fills lazily; it is replaced only by getUpdatedInstance.
     */
    private static User userInstance;

    /**
     * Boxed so that it can be null; getBabyBirthday reports null as 0.
     */
    private Long babyBirthday;
    private String email;
    private String facebookId;
    private String name;
    private String password;
    private String phone;
    private String profileImagePath;
    private String surname;
    private long lastPeriodDate;
    private boolean isPregnant;
    private int gender;
    /**
     * Starts as "", so a User built from a missing or too-short stored string still returns a
     * non-null token.
     */
    private String token = "";
    private int shareStatus;
    private String about;



    /**
     * Returns early, leaving every field at its default, when the stored string is null or 5
     * characters or shorter. The JSON is then parsed and its "items" object read; when "items" is
     * absent, an empty object is used instead, so both date setters see "" and store the current
     * time. If the text is not valid JSON, the exception is printed and the fields keep their
     * defaults.
     */
    public User(Context context) {
        String user = new SharedPrefsHelper(context).readSharedPrefsString("user", "user", "");
        if (user == null || user.length() <= 5)
            return;

        JSONObject userJsonObject = null;

        try {
            userJsonObject = new JSONObject(user).optJSONObject("items");
            if (userJsonObject == null)
                userJsonObject = new JSONObject();

            this.setBabyBirthday(userJsonObject.optString("babyBirthday"));
            this.setToken(userJsonObject.optString("token"));
            this.setEmail(userJsonObject.optString("email"));
            this.setFacebookId(userJsonObject.optString("facebookId"));
            this.setName(userJsonObject.optString("name"));
            this.setPassword(userJsonObject.optString("password"));
            this.setPhone(userJsonObject.optString("phone"));
            this.setProfileImagePath(userJsonObject.optString("profileImagePath"));
            this.setSurname(userJsonObject.optString("surname"));
            this.setLastPeriodDate(userJsonObject.optString("lastPeriodDate"));
            this.setIsPregnant(userJsonObject.optBoolean("isPregnant"));
            this.setBabyGender(userJsonObject.optInt("gender"));
            this.setShareStatus(userJsonObject.optInt("shareStatus"));
            this.setAbout(userJsonObject.optString("about"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires an "items" object inside the argument: optJSONObject gives null when it is missing,
     * and the first read that follows would then throw.
     */
    public User(JSONObject userJsonObject) {
        userJsonObject = userJsonObject.optJSONObject("items");
        this.setBabyBirthday(userJsonObject.optString("babyBirthday"));
        this.setToken(userJsonObject.optString("token"));
        this.setEmail(userJsonObject.optString("email"));
        this.setFacebookId(userJsonObject.optString("facebookId"));
        this.setName(userJsonObject.optString("name"));
        this.setPassword(userJsonObject.optString("password"));
        this.setPhone(userJsonObject.optString("phone"));
        this.setProfileImagePath(userJsonObject.optString("profileImagePath"));
        this.setSurname(userJsonObject.optString("surname"));
        this.setLastPeriodDate(userJsonObject.optString("lastPeriodDate"));
        this.setIsPregnant(userJsonObject.optBoolean("isPregnant"));
        this.setBabyGender(userJsonObject.optInt("gender"));
        this.setShareStatus(userJsonObject.optInt("shareStatus"));
        this.setAbout(userJsonObject.optString("about"));
    }

    /**
     * Writes every field except the token. The boxed babyBirthday, which may be null, and the
     * primitive lastPeriodDate are both handed to Helper.getMicrosoftDate for formatting. A
     * JSONException from put is printed, and the object filled so far is returned.
     */
    public JSONObject asJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("babyBirthday", Helper.getMicrosoftDate(this.babyBirthday));
            object.put("email", this.getEmail());
            object.put("facebookId", this.getFacebookId());
            object.put("name", this.getName());
            object.put("password", this.getPassword());
            object.put("phone", this.getPhone());
            object.put("profileImagePath", this.getProfileImagePath());
            object.put("surname", this.getSurname());
            object.put("lastPeriodDate", Helper.getMicrosoftDate(Long.valueOf(this.getLastPeriodDate())));
            object.put("isPregnant", this.getIsPregnant());
            object.put("gender", this.getBabyGender());
            object.put("shareStatus", this.getShareStatus());
            object.put("about", this.about);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Builds from shared preferences only on first use; later calls return the same object even if
     * the stored data has since changed.
     */
    public static User getInstance(Context context) {
        if (userInstance == null) {
            userInstance = new User(context);
            return userInstance;
        }
        return userInstance;
    }

    /**
     * Always re-reads shared preferences and replaces the shared instance, so any earlier holders
     * keep their old copy.
     */
    public static User getUpdatedInstance(Context context) {
        userInstance = new User(context);
        return userInstance;
    }

    public long getBabyBirthday() {
        return babyBirthday == null ? 0 : babyBirthday;
    }

    /**
     * Strings of 5 characters or fewer, null included, become the current time. Otherwise all
     * non-digits are stripped and the last four digits dropped: for example
     * "/Date(1500000000000+0300)/" becomes "15000000000000300", and cutting "0300" leaves
     * 1500000000000.
     */
    public void setBabyBirthday(String birthday) {
        if (birthday == null || birthday.length() <= 5) {
            this.babyBirthday = new Date().getTime();
            return;
        }
        birthday = birthday.replaceAll("[^0-9]","");
        this.babyBirthday = Long.parseLong(birthday.substring(0, birthday.length() - 4));
    }

    public void setBabyBirthdayFromLong(long time) {
        this.babyBirthday = time;
    }

    /**
     * After this call getBabyBirthday returns 0 and asJson passes null to Helper.getMicrosoftDate.
     */
    public void setBabyBirthdayNull() {
        this.babyBirthday = null;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }

    public void setProfileImagePath(String profileImagePath) {
        this.profileImagePath = profileImagePath;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }


    public long getLastPeriodDate() {
        return lastPeriodDate;
    }

    /**
     * Uses the same rules as setBabyBirthday: input of 5 characters or fewer becomes now,
     * otherwise the digits are kept and the final four removed.
     */
    public void setLastPeriodDate(String lastPeriodDate) {
        if (lastPeriodDate == null || lastPeriodDate.length() <= 5) {
            this.lastPeriodDate = new Date().getTime();
            return;
        }
        lastPeriodDate = lastPeriodDate.replaceAll("[^0-9]","");
        this.lastPeriodDate = Long.parseLong(lastPeriodDate.substring(0, lastPeriodDate.length() - 4));
    }

    public void setLastPeriodDateFromLong(long lastPeriodDate) {
        this.lastPeriodDate = lastPeriodDate;
    }

    public boolean getIsPregnant() {
        return isPregnant;
    }

    public void setIsPregnant(boolean isPregnant) {
        this.isPregnant = isPregnant;
    }

    public int getBabyGender() {
        return gender;
    }

    public void setBabyGender(int gender) {
        this.gender = gender;
    }

    /**
     * Logs only whether the token is present, never its value.
     */
    public String getToken() {
        if (token != null)
            Log.i("TOKEN::  ", "present");
        else
            Log.i("TOKEN::  ", "null");
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getAbout() {
        // Treats the literal text "null", which optString can yield for a JSON null, the same as a
        // missing value.
        return about == null || about.matches("null") ? "" : about;
    }

    public void setAbout(String about) {
        this.about = about;
    }
}
