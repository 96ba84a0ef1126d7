/*
 * Holds the home-screen summary built from one JSON object, with each key copied once in the
 * constructor into a matching field. Integer keys that are missing become 0 and string keys that
 * are missing become empty strings, because only the opt accessors are used. Apart from the plain
 * getters and setters, getLatestMissingWeightMonthText turns the stored month number into a
 * ready-made display sentence.
 */
package com.melreno.itsmybaby.Models;

import java.text.DateFormatSymbols;

import org.json.JSONObject;

public class Today {
    private int week;
    private int days;
    private int month;
    /**
     * Month number from 1 to 12, or 0; getLatestMissingWeightMonthText treats 0 as "no month to
     * report".
     */
    private int latestMissingWeightMonth;
    private int shoppingItemsCountOnTheList;
    private int articleId;
    private String weightHeightText;
    private String articleTitle;
    private String emergencyNumbersText;
    private int weeklyProgressId;
    private int weeklyAppearanceId;
    private String weeklyAppearanceImagePath;
    private String weeklyProgressImagePath;
    private String monthlyProgressImagePath;


    /**
     * Copies each key straight into its field without any validation, so the object always exists
     * even when the JSON is empty; in that case every number is 0 and every text is "".
     */
    public Today(JSONObject todayJsonObject) {
        this.setWeek(todayJsonObject.optInt("week"));
        this.setMonth(todayJsonObject.optInt("month"));
        this.setDays(todayJsonObject.optInt("days"));
        this.setLatestMissingWeightMonth(todayJsonObject.optInt("latestMissingWeightMonth"));
        this.setShoppingItemsCountOnTheList(todayJsonObject.optInt("shoppingItemsCountOnTheList"));
        this.setArticleId(todayJsonObject.optInt("articleId"));
        this.setWeightHeightText(todayJsonObject.optString("weightHeightText"));
        this.setArticleTitle(todayJsonObject.optString("articleTitle"));
        this.setEmergencyNumbersText(todayJsonObject.optString("emergencyNumbersText"));
        this.setWeeklyAppearanceImagePath(todayJsonObject.optString("weeklyAppearanceImagePath"));
        this.setMonthlyProgressImagePath(todayJsonObject.optString("monthlyProgressImagePath"));
        this.setWeeklyProgressImagePath(todayJsonObject.optString("weeklyProgressImagePath"));
        this.setWeeklyProgressId(todayJsonObject.optInt("weeklyProgressId"));
        this.setWeeklyAppearanceId(todayJsonObject.optInt("weeklyAppearanceId"));
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getLatestMissingWeightMonth() {
        return latestMissingWeightMonth;
    }

    /**
     * Returns the fixed general prompt when the month is 0. Otherwise it looks up the month name
     * in the default locale's DateFormatSymbols, shifting the 1-based month to the 0-based array:
     * for example, 3 gives getMonths()[2], which is "March" in an English locale. That name then
     * goes in front of the fixed suffix, so the sentence's language depends partly on the device
     * locale.
     */
    public String getLatestMissingWeightMonthText() {
        if (latestMissingWeightMonth == 0)
            return "Kilo bilgilerinizi görüntüleyin";
        return new DateFormatSymbols().getMonths()[getLatestMissingWeightMonth() - 1] + " ayı için kilo bilgisi girilmemiş";
    }

    public void setLatestMissingWeightMonth(int latestMissingWeightMonth) {
        this.latestMissingWeightMonth = latestMissingWeightMonth;
    }

    public int getShoppingItemsCountOnTheList() {
        return shoppingItemsCountOnTheList;
    }

    public void setShoppingItemsCountOnTheList(int shoppingItemsCountOnTheList) {
        this.shoppingItemsCountOnTheList = shoppingItemsCountOnTheList;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getWeightHeightText() {
        return weightHeightText;
    }

    public void setWeightHeightText(String weightHeightText) {
        this.weightHeightText = weightHeightText;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getEmergencyNumbersText() {
        return emergencyNumbersText;
    }

    public void setEmergencyNumbersText(String emergencyNumbersText) {
        this.emergencyNumbersText = emergencyNumbersText;
    }

    public String getWeeklyAppearanceImagePath() {
        return weeklyAppearanceImagePath;
    }

    public void setWeeklyAppearanceImagePath(String weeklyAppearanceImagePath) {
        this.weeklyAppearanceImagePath = weeklyAppearanceImagePath;
    }

    public int getWeeklyProgressId() {
        return weeklyProgressId;
    }

    public void setWeeklyProgressId(int weeklyProgressId) {
        this.weeklyProgressId = weeklyProgressId;
    }

    public String getMonthlyProgressImagePath() {
        return monthlyProgressImagePath;
    }

    public void setMonthlyProgressImagePath(String monthlyProgressImagePath) {
        this.monthlyProgressImagePath = monthlyProgressImagePath;
    }

    public int getWeeklyAppearanceId() {
        return weeklyAppearanceId;
    }

    public void setWeeklyAppearanceId(int weeklyAppearanceId) {
        this.weeklyAppearanceId = weeklyAppearanceId;
    }

    public String getWeeklyProgressImagePath() {
        return weeklyProgressImagePath;
    }

    public void setWeeklyProgressImagePath(String weeklyProgressImagePath) {
        this.weeklyProgressImagePath = weeklyProgressImagePath;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
