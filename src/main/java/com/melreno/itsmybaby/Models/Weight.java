/*
 * Models one weight record read from JSON: the weight, its difference, a flag for an entry not
 * added, the member id, and a date string reduced to a number. Missing numeric keys default
 * through optInt, optDouble and optBoolean, but the date string has to contain digits.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

public class Weight {
    private double weight;
    private int id;
    private double weightDifference;
    private long date;
    private boolean notAdded;
    private int memberId;



    public Weight(JSONObject weight) {

        this.setWeight(weight.optDouble("weight"));
        this.setId(weight.optInt("id"));
        this.setWeightDifference(weight.optDouble("weightDifference"));
        this.setDate(weight.optString("date"));
        this.setNotAdded(weight.optBoolean("notAdded"));
        this.setMemberId(weight.optInt("memberId"));
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getWeightDifference() {
        return weightDifference;
    }

    public void setWeightDifference(double weightDifference) {
        this.weightDifference = weightDifference;
    }

    public long getDate() {
        return date;
    }

    /**
     * Strips non-digits and then, if more than 14 digits remain, drops the last four. For example
     * "/Date(1500000000000+0300)/" leaves 17 digits and becomes 1500000000000, while
     * "/Date(1500000000000)/" leaves 13 digits and is parsed whole. An empty string, which
     * optString gives for a missing key, makes Long.parseLong throw NumberFormatException.
     */
    public void setDate(String date) {
        date = date.replaceAll("[^0-9]","");
        this.date = date.length() > 14 ? Long.parseLong(date.substring(0, date.length() - 4)) : Long.parseLong(date);
    }

    public boolean isNotAdded() {
        return notAdded;
    }

    public void setNotAdded(boolean notAdded) {
        this.notAdded = notAdded;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
}
