package com.melreno.itsmybaby.Models;

import java.util.Date;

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
        setDate(obj.optString("date"));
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

    private void setDate(String dateStr) {
        // Same rule as the other models: "/Date(1400000000000+0300)/" gives 1400000000000 (the
        // last four digits, the offset, are dropped); a missing or short date means now.
        if (dateStr == null || dateStr.length() <= 5)
            this.date = new Date().getTime();
        else {
            dateStr = dateStr.replaceAll("[^0-9]", "");
            this.date = Long.parseLong(dateStr.substring(0, dateStr.length() - 4));
        }
    }
}
