/*
 * Models one weekly appearance entry, read from a JSON object with its id, week text, shape and
 * thumbnail path. The JSON key "weekText" is exposed through getWeek and setWeek.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

public class WeeklyAppearance {
    private int id;
    private String weekText;
    private String shape;
    private String thumbnailPath;


    public WeeklyAppearance(JSONObject week) {

        this.setId(week.optInt("id"));
        this.setWeek(week.optString("weekText"));
        this.setShape(week.optString("shape"));
        this.setThumbnailPath(week.optString("thumbnailPath"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWeek() {
        return weekText;
    }

    public void setWeek(String weekText) {
        this.weekText = weekText;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
