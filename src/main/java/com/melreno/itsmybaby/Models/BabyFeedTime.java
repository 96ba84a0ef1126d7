/*
 * Holds one feeding entry read from JSON, with read-only fields.
 */
package com.melreno.itsmybaby.Models;

import com.melreno.itsmybaby.Utilities.Helper;

import org.json.JSONObject;

/**
 * A feeding entry of the development calendar.
 */
public class BabyFeedTime {

    private int id;
    private long date;
    private String note;

    public BabyFeedTime(JSONObject obj) {
        id = obj.optInt("id");
        // The date text is converted to milliseconds by Helper, so getDate can be compared with
        // System time values.
        date = Helper.getMillisFromMicrosoftDate(obj.optString("date"));
        note = obj.optString("note");
    }

    public int getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public String getNote() {
        return note;
    }
}
