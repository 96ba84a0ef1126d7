/*
 * Holds one height and weight record with its ideal ranges, parsed from a server JSON object. The
 * ranges stay as text, and the date becomes epoch milliseconds.
 */
package com.melreno.itsmybaby.Models;

import java.util.Date;

import org.json.JSONObject;

public class HeightWeight {

    private long date;
    private int id;
    private String idealHeightRange, idealWeightRange;
    /**
     * These 0 defaults never survive construction, because optDouble gives NaN for a missing or
     * non-numeric key and the constructor stores that.
     */
    private double height = 0, weight = 0;

    public HeightWeight(JSONObject obj) {
        setId(obj.optInt("id"));
        setDate(obj.optString("date"));
        setIdealHeightRange(obj.optString("idealHeightRange"));
        setIdealWeightRange(obj.optString("idealWeightRange"));
        setHeight(obj.optDouble("height"));
        setWeight(obj.optDouble("weight"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    /**
     * Null, or five characters or fewer, means the current time. Otherwise non-digits are stripped
     * and the last four digits dropped, so "/Date(1415712000000+0200)/" becomes 1415712000000.
     */
    public void setDate(String dateStr) {
        if (dateStr == null || dateStr.length() <= 5)
            this.date = new Date().getTime();
        else {
            dateStr = dateStr.replaceAll("[^0-9]", "");
            String time = dateStr.substring(0, dateStr.length() - 4);

            this.date = Long.parseLong(time);
        }
    }

    public String getIdealHeightRange() {
        return idealHeightRange;
    }

    public void setIdealHeightRange(String idealHeightRange) {
        this.idealHeightRange = idealHeightRange;
    }

    public String getIdealWeightRange() {
        return idealWeightRange;
    }

    public void setIdealWeightRange(String idealWeightRange) {
        this.idealWeightRange = idealWeightRange;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
